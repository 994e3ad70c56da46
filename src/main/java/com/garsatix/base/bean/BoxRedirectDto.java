package com.garsatix.base.bean;

import java.io.Serializable;
import java.util.List;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * Where a tab leads: the redirect type and its links (plain URLs, or JSON strings with a "param"
 * object for scene pages). Stored as the target of BoxIconInfo's relation, with its JSON form in
 * redirectDtoString.
 */
@Entity
public class BoxRedirectDto implements Serializable {

    @Id
    public long entityId;

    private int redirectType;

    private List<String> redirectUrl;

    String redirectDtoString;

    public int getRedirectType() {
        return redirectType;
    }
}
