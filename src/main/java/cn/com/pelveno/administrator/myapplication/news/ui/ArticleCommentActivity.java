/*
 * Shows the article comment screen by inflating activity_article_comment on top of the
 * BaseSuperActivity setup, with no other behaviour of its own.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;

public class ArticleCommentActivity extends BaseSuperActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_comment);
    }
}
