// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk.platform.message.SubAliasStatus), not served: a status the
// app receives but reads nothing from.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
