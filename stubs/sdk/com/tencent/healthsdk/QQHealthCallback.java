// Stand-in for the QQ Health SDK's QQHealthCallback: supplies the data to upload and takes the answer.
package com.tencent.healthsdk;

import org.json.JSONObject;

public interface QQHealthCallback {
    String getHealthData();

    void onComplete(JSONObject response);
}
