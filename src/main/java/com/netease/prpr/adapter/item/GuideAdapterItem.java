/*
 * Renders one selectable entry in a guide list: an avatar, a name and a circular check mark whose
 * look follows the bean's subscribed flag. bindViews caches the child views that handleData then
 * writes to. A tap on the row flips the flag in the bean, asks the owning adapter to rebind the
 * row, and then tells an optional CheckSelectListener, so the bean is the only place the selection
 * lives.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.prpr.R;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.data.bean.GuideBean;

public class GuideAdapterItem extends BaseAdapterItem<GuideBean> {


    public View rootView;
    public CheckBox checkbox_attention;
    public RoundedImageView iv_avatar;

    public TextView tv_fans_name;
    public RelativeLayout rl_item_view;
    /**
     * Optional; when it is null, taps still toggle the bean but no one is told.
     */
    CheckSelectListener checkSelectListener;
    @Override
    public void setViews() {

    }

    private static final String TAG = "GuideAdapterItem";

    @Override
    public int getLayoutResId() {
        return R.layout.item_guide_attention;
    }

    public GuideAdapterItem(Context context){
        super(context);
    }

    public void setCheckSelectListener(CheckSelectListener checkSelectListener) {
        this.checkSelectListener = checkSelectListener;
    }


    @Override
    public void bindViews(View rootView) {

        this.rootView = rootView;
        iv_avatar = (RoundedImageView) rootView.findViewById(R.id.iv_avatar);
        tv_fans_name = (TextView) rootView.findViewById(R.id.tv_fans_name);
        checkbox_attention = (CheckBox) rootView.findViewById(R.id.checkbox_attention);
        rl_item_view = (RelativeLayout) rootView.findViewById(R.id.rl_item_view);

    }

    @Override
    public void handleData(final GuideBean guideBean, final int position) {
        checkbox_attention.setChecked(guideBean.isHasSubscribed());

        // The checkbox state and both drawables come from the same flag, so a recycled row never
        // keeps the look of the entry it showed before.
        updateCheckBox(guideBean.isHasSubscribed());

        // Capturing the flag at bind time works because each tap causes a rebind, which captures
        // the new value before the next tap.
        final boolean hasSub = guideBean.isHasSubscribed();
        rl_item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideBean.setHasSubscribed(!hasSub);
                // A payload makes RecyclerView do a partial rebind of this position, which runs
                // handleData again and repaints from the updated bean.
                getBaseBeanCommonRcvAdapter().notifyItemChanged(position,1);
                if(checkSelectListener!=null) checkSelectListener.check();
            }
        });

        String tempStr = guideBean.getName();
        // A null name or cover leaves whatever the recycled view already showed.
        if(null!=tempStr){
            tv_fans_name.setText(tempStr);
        }

        tempStr = guideBean.getCover();
        if(null!=tempStr){
            ImageLoaderManager.getInstance().loadToImageView(context, tempStr, iv_avatar);
        }
    }

    private  void updateCheckBox(boolean checked) {
        if (checked) {
            checkbox_attention.setBackgroundResource(R.drawable.checked_circle_p);
            rl_item_view.setBackgroundResource(R.drawable.attention_circle_background_shape_p);

        } else {
            checkbox_attention.setBackgroundResource(R.drawable.checked_circle);
            rl_item_view.setBackgroundResource(R.drawable.attention_circle_background_shape);
        }
    }

    /**
     * Has no arguments, so the receiver must read the selection from the beans itself.
     */
    public interface CheckSelectListener{
        void check();
    }
}
