package com.garsatix.android.bean;

import java.io.Serializable;

/**
 * Answer of the rewards platform's sign-in; nothing of it is read.
 */
public class SignInRespone implements Serializable {
}
