// Stand-in for PowerfulRecyclerView's MyFadeInAnimator (not served by Maven): only the members this app calls.
package com.zjutkz.powerfulrecyclerview.animator.impl;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Added items fade in: DefaultItemAnimator already animates additions from alpha 0 to 1.
 */
public class MyFadeInAnimator extends DefaultItemAnimator {
}
