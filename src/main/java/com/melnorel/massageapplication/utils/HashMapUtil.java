/*
 * Turns a map into a JSON object string by quoting each key and value.
 */
package com.melnorel.massageapplication.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HashMapUtil {


    public static String hashMapToJson(HashMap map) {
        StringBuffer string = new StringBuffer();

        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry en = (Map.Entry) iterator.next();
            // The buffer is blank only before the first entry. So {a=1, b=2} becomes
            // {"a":"1","b":"2"}, in the map's iteration order.
            if (StringUtil.isBlank(string.toString())) {                  //第一个前面不拼接","
                string.append("{" + JSONObject.quote(en.getKey().toString()) + ":" + JSONObject.quote(en.getValue().toString()));
            } else {
                string.append("," + JSONObject.quote(en.getKey().toString()) + ":" + JSONObject.quote(en.getValue().toString()));
            }
        }
        string.append("}");
        return string.toString();
    }

}
