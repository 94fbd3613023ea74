/*
 * Wraps OkGo HTTP calls for an Android client. Each request method joins IP with a sub-path,
 * optionally packs parameters as JSON (AES-encrypted and hex-encoded for some), and hands the call
 * to one of two shared callbacks. Both callbacks strip an XML string envelope from the reply, read
 * Code, Msg and Info from the JSON, store them in the shared SingletEntity and report to the
 * ICallBackResult given at construction. Only callback decrypts Info.
 */
package so.software.utilslibrary.httputils;

import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 接口使用帮助类
 */

public class GetDataUtil {

    //接口访问域名  示：http//192.168.1.92  或者 http//192.168.1.92:9025
    public static final String IP = "http://api.shop.example";

    //特别注意：单接口不要写 ?   有多个参数时，第一个在接口后面写?    其他参数 用 & 连接即可
    public static final String ACTION_TEST_NOPARAMS = "ProudctCategroyWebService.asmx/GetProCateList";//无参数接口地址
    public static final String ACTION_TEST_PARAMS = "UserWebService.asmx/CheckLogin";//有参数接口地址
    public static final String KEY_TEST_PARAMS = "data";//-----------------加密数据

    /**
     * Tag of the most recent request; each request method overwrites it, and tagOf falls back to
     * it only when there is no Call.
     */
    private Object tag;
    private ICallBackResult resultCallBack;

    public GetDataUtil(ICallBackResult resultCallBack) {
        this.resultCallBack = resultCallBack;
    }

    /**
     * Recovers the caller's tag from the OkHttp request. When tag() hands back the request object
     * itself, null is reported instead, so listeners never receive the Request.
     */
    private Object tagOf(Call call) {
        if (call == null) {
            return tag;
        }
        Object t = call.request().tag();
        return t == call.request() ? null : t;
    }


    /**
     * Reply handler for the encrypted endpoints. On error, Code, Msg and Info are all set to empty
     * strings, so listeners get non-null values.
     */
    StringCallback callback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            // xmlToJson removes any XML declaration and string element so that JsonParseHelper
            // sees bare JSON.
            String json = xmlToJson(s);
            SingletEntity singletEntity = SingletEntity.INSTANCE;
            String code = JsonParseHelper.getAttribute(json, "Code");
            String msg = JsonParseHelper.getAttribute(json, "Msg");
            String info = JsonParseHelper.getAttribute(json, "Info");

            if(!TextUtils.isEmpty(info)){
                try {
                    // Hex text is turned back into Base64 ciphertext and then decrypted; decrypt
                    // yields null on failure. If the hex step throws, the exception is only
                    // printed and the singleton keeps its previous Info.
                    info = AESUtil.decrypt(StringUtil.hexStr2Str2(info));
                   singletEntity.setInfo(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else{
                singletEntity.setInfo(info);
            }
            if(info==null){
                singletEntity.setInfo(info);
            }
            singletEntity.setCode(code);
            singletEntity.setMsg(msg);
            // SingletEntity.INSTANCE is one shared object, so a listener that keeps the reference
            // sees it change when the next response arrives.
            resultCallBack.resultReturn(ICallBackResult.ACTION_SUCCESS, tagOf(call), singletEntity);
        }

        @Override
        public void onAfter(String s, Exception e) {
            Log.e("===========", "onAfteronAfteronAfter:" + s);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            Log.e("===========", "onErroronErroronError");
            SingletEntity singletEntity = SingletEntity.INSTANCE;
            singletEntity.setCode("");
            singletEntity.setMsg("");
            singletEntity.setInfo("");
            resultCallBack.resultReturn(ICallBackResult.ACTION_ERR, tagOf(call), singletEntity);
        }
    };


    /**
     * Same flow as callback, but Info is stored as received; doPostMapNo and doPostNo use it.
     */
    StringCallback callbackno = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            Log.e("==========","OnSuccess:"+s);
            String json = xmlToJson(s);
            SingletEntity singletEntity = SingletEntity.INSTANCE;
            String code = JsonParseHelper.getAttribute(json, "Code");
            String msg = JsonParseHelper.getAttribute(json, "Msg");
            String info = JsonParseHelper.getAttribute(json, "Info");
            singletEntity.setCode(code);
            singletEntity.setMsg(msg);
            singletEntity.setInfo(info);
            resultCallBack.resultReturn(ICallBackResult.ACTION_SUCCESS, tagOf(call), singletEntity);
        }

        @Override
        public void onAfter(String s, Exception e) {
            Log.e("===========", "onAfteronAfteronAfter:" + s);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            Log.e("===========", "onErroronErroronError");
            SingletEntity singletEntity = SingletEntity.INSTANCE;
            singletEntity.setCode("");
            singletEntity.setMsg("");
            singletEntity.setInfo("");
            resultCallBack.resultReturn(ICallBackResult.ACTION_ERR, tagOf(call), singletEntity);
        }
    };


    //okgo  post请求（以加密）
    public void doPost(String subUrl,String data,HashMap<String,String> parameter,Object tag) {
        this.tag = tag;
        String path = IP + subUrl;
        JSONObject object = new JSONObject(parameter);
        HashMap<String, String> pars = new HashMap<>();
        String enStr = null;
        String str = object.toString();

        //加密
        try {
            enStr= AESUtil.encrypt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
       enStr = StringUtil.str2HexStr(enStr);
        pars.put(data,enStr);
        ((PostRequest)((PostRequest) OkGo.post(path).tag(tag)).params(pars)).execute(callback);
        Log.e("doPost参数是-------------》",path+"?"+data+"="+enStr);
    }

    //okgo  post请求
    public void doPostMap(String subUrl,String data,Map<String,Object> parameter,Object tag) {
        this.tag = tag;
        String path = IP + subUrl;
        JSONObject object = new JSONObject(parameter);
        HashMap<String, String> pars = new HashMap<>();
        String enStr = null;
        String str = object.toString();
        //加密
        try {
            enStr=AESUtil.encrypt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        enStr = StringUtil.str2HexStr(enStr);
        pars.put(data,enStr);

        ((PostRequest)((PostRequest) OkGo.post(path).tag(tag)).params(pars)).execute(callback);
        Log.e("doPostMap参数和接口是---》",path+"?"+data+"="+enStr);
    }

    //okgo  post请求(未加密)
    public void doPostMapNo(String subUrl,String data,Map<String,Object> parameter,Object tag) {
        this.tag = tag;
        String path = IP + subUrl;
        JSONObject object = new JSONObject(parameter);
        HashMap<String, String> pars = new HashMap<>();
        String str = object.toString();
        pars.put(data,str);

        ((PostRequest)((PostRequest) OkGo.post(path).tag(tag)).params(pars)).execute(callbackno);
        Log.e("doPostMap参数和接口是---》",path+"?"+data+"="+str);
    }

    //okgo  post请求（使用json传参）
    public void doPostJson(String subUrl, String key, Map<String, Object> parameter, Object tag) {
        this.tag = tag;
        String path = IP + subUrl;
        HashMap<String, String> pars = new HashMap<>();
        pars.put(key, new MyJsonMapOrList2JsonStrUtils<>().map2Json(parameter));
        ((PostRequest)((PostRequest) OkGo.post(path).tag(tag)).params(pars)).execute(callback);
    }

    //okgo  get请求（参数拼接在地址后）
    public void doPostJson(String subUrl, String key, HashMap<String, String> parameter, Object tag) {
        this.tag = tag;
        String path = IP + subUrl + "?" + key + "=" + new MyJsonMapOrList2JsonStrUtils<>().map2Json(parameter);
        ((GetRequest)OkGo.get(path).tag(tag)).execute(callback);
    }
    //okgo  post请求
    public void doPostTJson(String subUrl, String key, HashMap<String, String> parameter, Object tag) {
        this.tag = tag;
        MyJsonMapOrList2JsonStrUtils myJsonStr=new MyJsonMapOrList2JsonStrUtils<>();
        String path = IP + subUrl;
        HashMap<String, String> pars = new HashMap<>();
        pars.put(key, myJsonStr.map2Json(parameter));
        ((PostRequest)((PostRequest) OkGo.post(path).tag(tag)).params(pars)).execute(callback);
    }
    //okgo  post请求
    public void doPost(String subUrl, Object tag) {
        this.tag = tag;
        String path = IP + subUrl;
        ((PostRequest)OkGo.post(path).tag(tag)).execute(callback);
    }

    public void doPostNo(String subUrl, Object tag) {
        this.tag = tag;
        String path = IP + subUrl;
        ((PostRequest)OkGo.post(path).tag(tag)).execute(callbackno);
    }

    //okgo  post请求（加密）
    public void encryptDoPost(String subUrl, String key, HashMap<String, String> parameter, Object tag) {
        this.tag = tag;
        String path = IP + subUrl;
        JSONObject object = new JSONObject(parameter);
        HashMap<String, String> parametera = new HashMap<String, String>();
        String enStr = null;
        String str = object.toString();
        try {
            enStr=AESUtil.encrypt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        parametera.put(key, StringUtil.str2HexStr(enStr));//------------字符转16进制
        ((PostRequest)((PostRequest) OkGo.post(path).tag(tag)).params(parametera)).execute(callback);

    }

    //okgo  get请求
    public void doGet(String subUrl, Object tag) {
        this.tag = tag;
        String path = IP + subUrl;
        ((GetRequest)OkGo.get(path).tag(tag)).execute(callback);
    }


    /**
     * 作用：xml转化成json
     * @param xmlString
     * @return
     */
    public static String xmlToJson(String xmlString) {
        String data = xmlString;
        if (data.startsWith("<?xml")) {
            data = data.substring(data.indexOf(">") + 1).trim();
            if (data.startsWith("<string")) {
                data = data.substring(data.indexOf(">") + 1).trim();
                if (data.endsWith("</string>")) {
                    data = data.substring(0, data.length() - "</string>".length());
                }
            }
        }
        return data;
    }



    /**
     * Receives request outcomes: action is ACTION_SUCCESS or ACTION_ERR, tag comes from tagOf, and
     * singletEntity is the shared result holder.
     */
    public interface ICallBackResult {

        int ACTION_SUCCESS = 1;
        int ACTION_ERR = -1;

        void resultReturn(int action, Object tag, SingletEntity singletEntity);
    }

}
