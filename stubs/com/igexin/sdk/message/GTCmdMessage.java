// Stand-in for the Getui push SDK (com.igexin.sdk.message.GTCmdMessage), not served: the result of a push
// command; the app reads nothing from it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
