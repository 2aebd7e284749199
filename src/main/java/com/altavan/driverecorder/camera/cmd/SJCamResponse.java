/*
 * Common shape of a parsed camera reply: subclasses extract the source text, command, state code,
 * value and parameter, and this base derives success and a string form of the parameter from them.
 */
package com.altavan.driverecorder.camera.cmd;

public abstract class SJCamResponse {

    public static final int CODE_SUCCESS = 0;

    /**
     * 源数据
     */
    public abstract String getSource();

    /**
     * 命令
     */
    public abstract int getCmd();

    /**
     * 命令执行结果
     */
    public abstract int getStateCode();

    /**
     * 获取value值
     */
    public abstract String getValue();

    /**
     * 获取参数
     */
    public abstract <T> T getParam();

    /**
     * A state code of 0 means success; any other code, including LYCamResponse's -1 for a missing
     * status, means failure.
     */
    public boolean isSuccess() {
        return getStateCode() == CODE_SUCCESS;
    }

    public String getParamStr() {
        Object param = getParam();
        if (param != null) {
            return param + "";
        }
        return null;
    }

    @Override
    public String toString() {
        return String.format("source:%s", getSource());
    }
}
