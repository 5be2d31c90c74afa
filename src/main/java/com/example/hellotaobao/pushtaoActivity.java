/*
 * Converts an item id into a coupon link and passes it to taobaoweb. onCreate builds the
 * conversion request from the "id" extra. When the nested JSON answer holds data.coupon_click_url,
 * that link is opened on the UI thread. onResume follows onCreate in the lifecycle, starts fanli
 * and finishes this activity without waiting for the response.
 */
package com.example.hellotaobao;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.example.hellotaobao.other.RebateApi;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class pushtaoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = "https://api.zhetaoke.com:10001/api/open_gaoyongzhuanlian.ashx?appkey=YOUR_APP_KEY&sid=YOUR_SID&pid=YOUR_TAOKE_PID&num_iid=" + this.getIntent().getExtras().getString("id") + "&signurl=4";
        try {
            RebateApi.fetchUrl(url, new Callback() {
                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    final String responseData = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        // Each level is read with getString and parsed again, which accepts a
                        // nested object or one sent as a JSON string. A missing key throws
                        // JSONException and nothing opens.
                        JSONObject privilegeResponse = new JSONObject(jsonObject.getString("tbk_privilege_get_response"));
                        JSONObject result = new JSONObject(privilegeResponse.getString("result"));
                        JSONObject data = new JSONObject(result.getString("data"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    taobaoweb.start(pushtaoActivity.this, "加载中", (String) data.get("coupon_click_url"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {

                }
            });

        } catch (Exception e) {
            // finish() called inside onCreate skips onResume, so fanli is started only once on
            // this path.
            startActivity(new Intent(pushtaoActivity.this, fanli.class));
            finish();
        }
    }

    @Override
    public void onResume() {
        startActivity(new Intent(pushtaoActivity.this, fanli.class));
        finish();
        super.onResume();
    }
}
