/*
 * Carries a push payload whose field names match the JSON keys as they stand, pass_through
 * included. The routing fields (pushSource, redirectType, redirectUrl, actionType, actionId,
 * newActionId, label) appear twice: at the top level and again in responseParams.launchParams. A
 * reader picks which copy to use from pass_through. setResponseParams is the only setter, so every
 * other value is fixed once the object is filled.
 */
package com.garsatix.android.bean;

import java.io.Serializable;

/**
 * A push message as the push services deliver it (JSON). A pass-through message (pass_through 1)
 * carries its target in responseParams.launchParams, the others at the top level.
 */
public class PushMessageInfo implements Serializable {

    /**
     * An int, so a payload without this key reads as 0, which is not 1 and so is handled as a
     * message that is not pass-through.
     */
    private int pass_through;
    /**
     * Null unless the payload has a responseParams object. The launch target of a pass-through
     * message is reached through this field and then getLaunchParams.
     */
    private ResponseParamsBean responseParams;
    private String pushSource;
    /**
     * 0 when the key is absent, as with every int field here.
     */
    private int redirectType;
    private String redirectUrl;
    private String actionType;
    private String actionId;
    private String newActionId;
    private String label;
    private String taskId;
    private String messageId;
    private String title;
    private String content;

    public int getPass_through() {
        return pass_through;
    }

    public ResponseParamsBean getResponseParams() {
        return responseParams;
    }

    /**
     * Lets a caller attach or replace the nested launch params after the message has been filled.
     */
    public void setResponseParams(ResponseParamsBean responseParams) {
        this.responseParams = responseParams;
    }

    public String getPushSource() {
        return pushSource;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionId() {
        return actionId;
    }

    public String getNewActionId() {
        return newActionId;
    }

    public String getLabel() {
        return label;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Wrapper whose only content is launchParams, matching the nesting of the JSON.
     */
    public static class ResponseParamsBean implements Serializable {
        private LaunchParamsBean launchParams;

        public LaunchParamsBean getLaunchParams() {
            return launchParams;
        }
    }

    /**
     * Repeats the top-level routing fields with the same names and types, so both copies can be
     * read the same way.
     */
    public static class LaunchParamsBean implements Serializable {
        private String pushSource;
        private int redirectType;
        private String redirectUrl;
        private String actionType;
        private String actionId;
        private String newActionId;
        private String label;

        public String getPushSource() {
            return pushSource;
        }

        public int getRedirectType() {
            return redirectType;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getActionType() {
            return actionType;
        }

        public String getActionId() {
            return actionId;
        }

        public String getNewActionId() {
            return newActionId;
        }

        public String getLabel() {
            return label;
        }
    }
}
