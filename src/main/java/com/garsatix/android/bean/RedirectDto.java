package com.garsatix.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Where a banner leads: the redirect type and its links.
 */
public class RedirectDto implements Serializable {

    private int redirectType;
    private List<String> redirectUrl;

    public int getRedirectType() {
        return redirectType;
    }
}
