/*
 * Wraps one boolean, selected, as the data payload of a BaseModel response; it reads false until
 * set.
 */
package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

public class CommonFilter extends BaseModel {

    private FilterFlag data;

    public FilterFlag getData() {
        return data;
    }

    public void setData(FilterFlag data) {
        this.data = data;
    }

    public static class FilterFlag {
        private boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
