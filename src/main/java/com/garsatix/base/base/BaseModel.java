package com.garsatix.base.base;

import java.io.Serializable;

/**
 * 类描述： model基类 若有公共属性 比如code msg ...写在基类BaseModel 不用每个都写一遍
 */
public class BaseModel implements Serializable {

    /**
     * code, message and status have no setters here; the shown constructors set only failure.
     */
    private int code;
    private String message;

    private boolean failure; //自定义 请求失败

    private int status;//user 提交答案状态

    public BaseModel() {
    }

    public BaseModel(boolean failure) {
        this.failure = failure;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFailure() {
        return failure;
    }

}
