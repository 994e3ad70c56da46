package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * A screen showing a web page, as the JavaScript bridge (WebViewInterface) uses it.
 */
public interface WebPageHost {

    Context getContext();

    Activity getActivity();

    /**
     * Runs the script in the page.
     */
    void evaluateJs(String js);

    /**
     * Calls the page's function named callback with data.
     */
    void callJs(String callback, Object data);

    /**
     * Closes the page.
     */
    void close();
}
