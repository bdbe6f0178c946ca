/*
 * Opens the app's browser and reader screens from a given context, using one shared instance
 * fetched from InstanceRegistry by class. openWebView puts url, callback and title into intent
 * extras, while openReader wraps a title and content in an Article and hands the activity start to
 * HandlerUtils.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.browser.BrowserActivity;
import com.reader.ReaderActivity;

import app.config.net.util.loader.HandlerUtils;
import app.config.net.util.loader.Logger;
import app.cache.registry.InstanceRegistry;
import app.security.strings.codec.decoder.StringDecoder2;
import app.security.strings.codec.decoder.StringDecoder;

public class PageNavigator extends InstanceRegistry {

    /**
     * Returns the registry's entry for this class, cast to PageNavigator.
     */
    public static PageNavigator getInstance() {
        return (PageNavigator) InstanceRegistry.getInstance(PageNavigator.class);
    }

    /**
     * Passes the url as the article title, with null content, to openReader.
     */
    public void open(Context context, String url) {
        openReader(context, url, null);
    }

    /**
     * Starts the browser screen when called from an activity; otherwise only logs the url.
     */
    public void openWebView(Context context, String url, String callback, String title) {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra(StringDecoder2.decode(new byte[]{}, 144), url);
            intent.putExtra(StringDecoder2.decode(new byte[]{}, 163), callback);
            intent.putExtra(StringDecoder.decode(new byte[]{}, 146), title);
            context.startActivity(intent);
        } else {
            String text = StringDecoder.decode(new byte[]{}, 91) + url;
            Logger.debugText(StringDecoder.decode(new byte[]{}, 130), text);
        }
    }

    public void openReader(final Context context, final String title, final String content) {
        // The launch is wrapped in a Runnable and handed to HandlerUtils; context, title and
        // content are final so the Runnable can capture them.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, ReaderActivity.class);
                // A new Article keeps its constructor defaults for every field except title and
                // content, and travels to the reader as a Parcelable extra.
                Article article = new Article();
                article.title = title;
                article.content = content;
                intent.putExtra(StringDecoder2.decode(new byte[]{}, 19), article);
                context.startActivity(intent);
            }
        });
    }
}
