/*
 * Lists the ring categories under data.items, each as a string id and a display name.
 */
package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The ring categories.
 */
public class RingClassifyList extends BaseModel {

    private ClassifyData data;

    public ClassifyData getData() {
        return data;
    }

    public static class ClassifyData implements Serializable {
        private List<ClassifyItem> items;

        public List<ClassifyItem> getItems() {
            return items;
        }

        /**
         * Both id and name are strings; a missing key leaves the field null.
         */
        public static class ClassifyItem implements Serializable {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
