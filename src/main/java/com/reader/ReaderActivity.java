/*
 * Builds its layout in code: a ScrollView around a vertical column with a 20sp title over the body
 * text. When the intent carries no Article, both views stay empty instead of failing.
 */
package com.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.reader.Article;
import app.security.strings.codec.decoder.StringDecoder2;

// Shows the Article that PageNavigator.openReader hands on: its title, then its text.
public class ReaderActivity extends Activity {
    public TextView titleView;
    public TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Article article = getIntent().getParcelableExtra(StringDecoder2.decode(new byte[]{}, 19));
        titleView = new TextView(this);
        titleView.setTextSize(20);
        contentView = new TextView(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(titleView);
        column.addView(contentView);
        // The whole column scrolls, so long content scrolls together with its title.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);
        if (article != null) {
            titleView.setText(article.title);
            contentView.setText(article.content);
        }
    }
}
