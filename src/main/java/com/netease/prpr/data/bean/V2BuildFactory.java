/*
 * Converts parsed server responses (HomeFollow, HomeSubscription, HomeFound and their Tag, Food,
 * Topic, User and PageInfo entries) into the bean types that the screens consume. Each public
 * build method creates a fresh result bean and fills it through private helpers, one for each
 * target bean or list. Every output list is newly allocated and keeps the input order. String ids
 * are parsed into Long or Integer fields. The helpers differ in whether a null list, a null entry
 * or an empty id is skipped, defaulted or read directly. The class holds no fields, so calls share
 * no state.
 */
package com.netease.prpr.data.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.prpr.data.bean.businessbean.HomeFollow;
import com.netease.prpr.data.bean.businessbean.HomeFound;
import com.netease.prpr.data.bean.businessbean.HomeSubscription;
import com.netease.prpr.data.bean.commonbean.Food;
import com.netease.prpr.data.bean.commonbean.PageInfo;
import com.netease.prpr.data.bean.commonbean.Tag;
import com.netease.prpr.data.bean.commonbean.Topic;
import com.netease.prpr.data.bean.commonbean.User;

import java.util.ArrayList;
import java.util.List;

public class V2BuildFactory {
    /**
     * Copies the page info and converts every follow item in order. The source list must be
     * non-null, but a null item still yields an empty FollowItemBean, so the output size always
     * equals the input size. For example, three items with one null give three beans.
     */
    public static FollowBean buildFollowBean(HomeFollow homeFollow) {
        FollowBean followBean = new FollowBean();

        followBean.setPageInfo(buildPageInfoBean(homeFollow.getPageInfo()));

        List<FollowItemBean> newDataList = new ArrayList<>();
        List<HomeFollow.FollowItem> dataListOld = homeFollow.getDataList();
        for (int i = 0; i < dataListOld.size(); i++) {
            HomeFollow.FollowItem followItem = dataListOld.get(i);
            newDataList.add(buildFollowItemBean(followItem));
        }

        followBean.setDataList(newDataList);

        return followBean;
    }

    /**
     * The pinned tags from getSubscribeTags() become the bean's main list and page info, and
     * getRecommends() becomes the recommend section. subscribeTags and its page info must be
     * non-null. Either tag list may be null and then gives an empty list.
     */
    public static SubscriptionBean buildSubscription(HomeSubscription homeSubscription) {
        SubscriptionBean subscriptionBean = new SubscriptionBean();

        //1、构造置顶的官方标签
        HomeSubscription.SubscribeTagsBean subscribeTags = homeSubscription.getSubscribeTags();
        List<Tag> dataList = subscribeTags.getDataList();
        List<TagBean> subTagBeans = buildTagBeanList(dataList);
        subscriptionBean.setDataList(subTagBeans);
        PageInfo pageInfo = subscribeTags.getPageInfo();
        PageInfoBean pageInfoBean = buildPageInfoBean(pageInfo);
        subscriptionBean.setPageInfo(pageInfoBean);

        //2、构造推荐的官方标签
        List<Tag> recommends = homeSubscription.getRecommends();
        List<TagBean> tagBeans = buildTagBeanList(recommends);
        SubRecommendBean subRecommendBean = new SubRecommendBean();
        subRecommendBean.setHomeTagInfos(tagBeans);
        subscriptionBean.setSubRecommendBean(subRecommendBean);
        return subscriptionBean;
    }

    /**
     * A null list gives an empty list, and null tags are skipped, so the output can be shorter
     * than the input. Browse time is always 0 and wealth score always null. The tag id is parsed
     * with Long.valueOf only when it is non-empty; otherwise the bean keeps its default, and a
     * non-numeric id throws NumberFormatException. Each tag's food list goes to buildTagVideoList,
     * which reads it without a null check, so it must be non-null.
     */
    public static List<TagBean> buildTagBeanList(@SuppressWarnings("NullableProblems") List<Tag> recommends) {
        List<TagBean> newTagList = new ArrayList<>();
        if (recommends != null) {
            for (int i = 0; i < recommends.size(); i++) {
                Tag tag = recommends.get(i);
                if (tag != null) {
                    TagBean tagBean = new TagBean();
                    tagBean.setTagName(tag.getName());
                    // TODO: 空数据如何处理
                    String tagId = tag.getTagId();
                    if (tagId != null && !TextUtils.isEmpty(tagId)) {
                        tagBean.setTagId(Long.valueOf(tagId));
                    }
                    tagBean.setBrowseTime(0);
                    tagBean.setHasSubscribed(tag.isHasSubscribed());
                    tagBean.setNewsCount(tag.getNewsCount());
                    tagBean.setWealthScore(null);
                    tagBean.setBigEventDesc(tag.getEvent());

                    List<Food> foodList = tag.getFoodList();
                    List<TagVideoBean> tagVideoBeanList = buildTagVideoList(foodList);
                    tagBean.setHomeTagVideos(tagVideoBeanList);

                    newTagList.add(tagBean);
                }
            }
        }
        return newTagList;
    }

    /**
     * Each non-null name gets the split prefix and a trailing space. For example, ["a", null, "b"]
     * with "#" gives "#a #b ". An empty list gives an empty string, while a null list gives null;
     * buildTagVideoList relies on that difference.
     */
    public static String buildPreTagName(@SuppressWarnings("NullableProblems") List<String> tagNameList, String split) {
        String ret;
        if (tagNameList != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (String s : tagNameList) {
                if (s != null) {
                    stringBuffer.append(split);
                    stringBuffer.append(s);
                    stringBuffer.append(' ');
                }
            }
            ret = stringBuffer.toString();
        } else
            ret = null;
        return ret;
    }

    public static String buildShowName(List<String> tags) {
        return buildPreTagName(tags, "#");
    }

    /**
     * Null foods are skipped, but foodList itself must be non-null. The video name starts as the
     * title. For type 2, it is replaced by the tag string whenever the food's tag list is
     * non-null, so an empty tag list still replaces the title with an empty string. The id is
     * parsed with Integer.valueOf only when it is non-empty.
     */
    @NonNull
    private static List<TagVideoBean> buildTagVideoList(@SuppressWarnings("NullableProblems") List<Food> foodList) {
        List<TagVideoBean> tagVideoBeanList = new ArrayList<>();
        for (int j = 0; j < foodList.size(); j++) {
            Food food = foodList.get(j);
            if (food != null) {
                TagVideoBean tagVideoBean = new TagVideoBean();
                tagVideoBean.setType(food.getType());
                tagVideoBean.setUrl(food.getStreamUrl());
                tagVideoBean.setVideoName(food.getTitle());
                if (food.getType() == 2) {
                    String showName = buildShowName(food.getTags());
                    if (showName != null) {
                        tagVideoBean.setVideoName(showName);
                    }
                }
                // TODO: 空数据如何处理
                String foodId = food.getFoodId();
                if (foodId != null && !TextUtils.isEmpty(foodId)) {
                    tagVideoBean.setVideoId(Integer.valueOf(foodId));
                }
                tagVideoBean.setScore(food.getScore());
                tagVideoBean.setCover(food.getCoverUrl());
                tagVideoBeanList.add(tagVideoBean);
            }
        }
        return tagVideoBeanList;
    }

    /**
     * Fills five sections independently: mads, mixs, cuts, banner and topics. The mads, mixs and
     * cuts lists and the banner must be non-null, because their helpers and the banner code read
     * them directly. Topics may be null.
     */
    public static FoundBean buildFoundBean(HomeFound foundRecommendVideo) {
        FoundBean foundBean = new FoundBean();

        //1、构造P图视频
        List<Food> mads = foundRecommendVideo.getMads();
        List<MixMadBean> madBeanList = buildList(mads);
        foundBean.setMads(madBeanList);

        //2、构造调音视频
        List<Food> mixs = foundRecommendVideo.getMixs();
        List<MixMadBean> mixBeanList = buildList(mixs);
        foundBean.setMixs(mixBeanList);

        //3、构造剪辑视频
        List<Food> cuts = foundRecommendVideo.getCuts();
        List<CutsBean> cutsBeanList = buildCutList(cuts);

        foundBean.setCuts(cutsBeanList);

        //5、构造焦点视频--banner
        Food banner = foundRecommendVideo.getBanner();
        // The banner's video id is set only for a non-empty id, and its duration is narrowed to
        // int by the cast below. The remaining fields are copied as they are.
        FocusVideoBean focusVideoBean = new FocusVideoBean();
        // TODO: 空数据如何处理
        String foodId = banner.getFoodId();
        if (foodId != null && !TextUtils.isEmpty(foodId)) {
            focusVideoBean.setVideoId(Long.valueOf(foodId));
        }
        // TODO: 数据精度检查--时长，消息id，帖子id，各种字数
        focusVideoBean.setDuration((int) banner.getDuration());
        focusVideoBean.setCoverUrl(banner.getCoverUrl());
        focusVideoBean.setLickNum(banner.getLickCount());
        focusVideoBean.setPlayNum(banner.getPlayCount());
        focusVideoBean.setScore(banner.getScore());
        focusVideoBean.setVideoUrl(banner.getStreamUrl());
        focusVideoBean.setVideoName(banner.getTitle());
        focusVideoBean.setType(banner.getType());
        foundBean.setBanner(focusVideoBean);

        //6、构造专辑--Topic
        List<Topic> topics = foundRecommendVideo.getTopics();
        List<TopicsBean> list = buildTopics(topics);
        foundBean.setTopics(list);

        return foundBean;
    }

    /**
     * A null topic list gives an empty list. Entries are read without a null check and only their
     * cover and url are copied, so every entry must be non-null.
     */
    @NonNull
    private static List<TopicsBean> buildTopics(@SuppressWarnings("NullableProblems") List<Topic> topics) {
        List<TopicsBean> list = new ArrayList<>();
        if (topics != null) {
            for (int i = 0; i < topics.size(); i++) {
                Topic newTopicsBean = topics.get(i);
                TopicsBean topicsBean = new TopicsBean();
                topicsBean.setCover(newTopicsBean.getCover());
                topicsBean.setUrl(newTopicsBean.getUrl());
                list.add(topicsBean);
            }
        }
        return list;
    }

    /**
     * The cursor is always null, whatever the source holds. Page count, page number, size, type,
     * total and sort are copied from pageInfo, which must be non-null.
     */
    private static PageInfoBean buildPageInfoBean(PageInfo pageInfo) {
        PageInfoBean pageInfoBean = new PageInfoBean();
        pageInfoBean.setCursor(null);
        pageInfoBean.setOffset(pageInfoBean.getOffset());
        // TODO: 各种数值类型检查，是否需要强转null改为0
        pageInfoBean.setPageCount(pageInfo.getPageCount());
        pageInfoBean.setPageNo(pageInfo.getPageNo());
        pageInfoBean.setPageSize(pageInfo.getPageSize());
        pageInfoBean.setPageType(pageInfo.getPageType());
        pageInfoBean.setTotalSize(pageInfo.getTotalSize());
        pageInfoBean.setSort(pageInfo.getSort());
        return pageInfoBean;
    }

    /**
     * A null item gives an empty bean. User fields are copied only when a user is present, and
     * food fields only when a food is present. Unlike the other helpers, a missing or empty userId
     * or foodId defaults to "0", so the id becomes 0L instead of staying unset. The duration
     * string is always null. Date, description and the collected and liked flags are read from the
     * item even when user and food are absent.
     */
    private static FollowItemBean buildFollowItemBean(HomeFollow.FollowItem followItem) {
        FollowItemBean followItemBean = new FollowItemBean();

        if (followItem != null) {
            User user = followItem.getUser();
            Food food = followItem.getFood();
            if (user != null) {
                followItemBean.setAvatar(user.getAvatar());
                followItemBean.setNick(user.getNick());
                String userId = user.getUserId();
                if (userId == null || TextUtils.isEmpty(userId)) {
                    userId = "0";
                }
                followItemBean.setUserId(Long.valueOf(userId));
            }
            if (food != null) {
                followItemBean.setBarrageNum(food.getBarrageCount());
                followItemBean.setCoverUrl(food.getCoverUrl());
                followItemBean.setType(food.getType());
                followItemBean.setCoverUrl(food.getCoverUrl());
                followItemBean.setScore(food.getScore());
                String foodId = food.getFoodId();
                if (foodId == null || TextUtils.isEmpty(foodId)) {
                    foodId = "0";
                }
                followItemBean.setVideoId(Long.valueOf(foodId));
                followItemBean.setVideoUrl(food.getStreamUrl());
                followItemBean.setVideoName(food.getTitle());
                followItemBean.setLickNum(food.getLickCount());
                followItemBean.setPlayNum(food.getPlayCount());
            }
            followItemBean.setCreateTime(followItem.getDate());
            followItemBean.setDesc(followItem.getDesc());
            followItemBean.setDurationStr(null);
            followItemBean.setHasCollected(followItem.isHasCollected());
            followItemBean.setHasLicked(followItem.isHasLicked());
        }
        return followItemBean;
    }

    /**
     * Converts the cut videos in order. The list and each entry must be non-null, since
     * buildCutBean reads every food directly.
     */
    @NonNull
    private static List<CutsBean> buildCutList(@SuppressWarnings("NullableProblems") List<Food> mads) {
        List<CutsBean> cutsBeanList = new ArrayList<>();
        for (int i = 0; i < mads.size(); i++) {
            Food food = mads.get(i);
            cutsBeanList.add(buildCutBean(food));
        }
        return cutsBeanList;
    }

    /**
     * The same parsed id fills both id and videoId, and both are set only when it is non-empty.
     * Tags are copied into an array of equal length, and a null entry stays null at its index
     * (buildPreTagName drops it instead). A null tag list leaves tagNameList unset.
     */
    private static CutsBean buildCutBean(Food food) {
        CutsBean cutsBean = new CutsBean();
        // TODO: 空数据如何处理
        String foodId = food.getFoodId();
        if (foodId != null && !TextUtils.isEmpty(foodId)) {
            cutsBean.setId(Long.valueOf(foodId));
            cutsBean.setVideoId(Long.valueOf(foodId));
        }
        cutsBean.setCover(food.getCoverUrl());
        cutsBean.setDuration((int) food.getDuration());
        cutsBean.setVideoUrl(food.getStreamUrl());
        cutsBean.setTitle(food.getTitle());
        List<String> tagNameList = food.getTags();
        if (tagNameList != null) {
            String[] newList = new String[tagNameList.size()];
            for (int i = 0; i < tagNameList.size(); i++) {
                String temp = null;
                Object o = tagNameList.get(i);
                if (o != null) {
                    temp = o.toString();
                }
                newList[i] = temp;
            }
            cutsBean.setTagNameList(newList);
        }
        return cutsBean;
    }

    /**
     * Shared by the mads and mixs sections. The list and each of its entries must be non-null.
     */
    @NonNull
    private static List<MixMadBean> buildList(@SuppressWarnings("NullableProblems") List<Food> mads) {
        List<MixMadBean> madBeanList = new ArrayList<>();
        for (int i = 0; i < mads.size(); i++) {
            Food food = mads.get(i);

            madBeanList.add(buildMixMadBean(food));
        }
        return madBeanList;
    }

    /**
     * The duration string and description are always null. The id is parsed with Integer.valueOf
     * only when it is non-empty, and is otherwise left at the bean's default.
     */
    private static MixMadBean buildMixMadBean(Food food) {
        MixMadBean mixMadBean = new MixMadBean();
        mixMadBean.setType(food.getType());
        mixMadBean.setDurationStr(null);
        mixMadBean.setDuration((int) food.getDuration());
        mixMadBean.setDesc(null);
        String foodId = food.getFoodId();
        if (foodId != null && !TextUtils.isEmpty(foodId)) {
            // TODO: 空数据如何处理
            mixMadBean.setVideoId(Integer.valueOf(foodId));
        }

        mixMadBean.setCoverUrl(food.getCoverUrl());
        mixMadBean.setVideoUrl(food.getStreamUrl());
        mixMadBean.setVideoName(food.getTitle());
        mixMadBean.setScore(food.getScore());
        return mixMadBean;
    }
}
