/*
 * One shared holder for a response's Code, Msg and Info: every caller reads and writes the same
 * INSTANCE, so each set replaces the value left by the previous request.
 */
package so.software.utilslibrary.httputils;

/**
 * 接口返回结果（Code、Msg、Info），单例，所有请求共用一个
 */
public enum SingletEntity {
    INSTANCE;

    private String code;
    private String msg;
    private String info;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
