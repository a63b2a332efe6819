/*
 * Subclass of BaseSuperFragment that adds no members or behaviour of its own.
 */
package cn.com.pelveno.administrator.myapplication.news.base;

import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;

public class NewsActivityFragment extends BaseSuperFragment {
}
