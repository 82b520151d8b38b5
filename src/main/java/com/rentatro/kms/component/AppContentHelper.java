/*
 * Fetches remote JSON manifests and reports each result to the AppContent given in initData, which
 * must be called first because every callback dereferences it. Each fetch is an OkHttp
 * asynchronous call, so results arrive later on an OkHttp background thread and no method returns
 * them. The version and project manifests are compared by their "version" field with a cached copy
 * under the app's files directory in app-content-v2, and the cache is rewritten when the two
 * differ. The A/B test list is fetched first, and only a successful parse of it goes on to the
 * maintenance fetch. The version URL is built from appContentUrl and appId, so both setters must
 * run before checkVersionManifest.
 */
package com.rentatro.kms.component;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

//游戏内页加载
public class AppContentHelper {

    private static AppContentHelper mInstance = null;

    /**
     * Supplies the files directory for the local cache; readLocalFile returns null while it is
     * unset.
     */
    private Activity mActivity;
    /**
     * Receives every success and failure result through its handle* methods.
     */
    private AppContent mAppContent;

    /**
     * Base of the version manifest URL; with base B and id 7 the request goes to
     * B/7/version.manifest?t=<millis>.
     */
    private String appContentUrl;
    private String appId;

    public void initData(Activity activity, AppContent appContent) {
        mActivity = activity;
        mAppContent = appContent;
    }

    /**
     * 读取本地、远程版本库并初始化
     */
    public void checkVersionManifest() {
        // The result comes back through handleVersionChecked, not through a return value.
        readRemoteVersionFile();
    }

    /**
     * 读取本地、远程游戏库并初始化
     */
    public void checkProjectManifest(String projectManifestUrl) {
        // The result is delivered through handleProjectChecked.
        readRemoteProjectFile(projectManifestUrl);
    }

    /**
     * 检查维护信息
     * @param maintenanceUrl
     */
    public void checkMaintenance(String maintenanceUrl) {
        readRemoteMaintenanceFile(maintenanceUrl);
    }

    /**
     * 检查AB测试账号
     * @param ABTestUrl
     */
    public void checkABTest(String ABTestUrl, String maintenanceUrl) {
        // maintenanceUrl is held by the A/B test callback and fetched only after the A/B test
        // response parses as a JSON array.
        readRemoteABTestFile(ABTestUrl, maintenanceUrl);
    }

    public void setAppContentUrl(String url) {
        appContentUrl = url;
    }

    public void setAppId(String id) {
        appId = id;
    }


    /**
     * 读取本地文件
     */
    private JSONObject readLocalFile(String filename) {
        // Without an activity there is no files directory, which counts the same as a missing
        // cache file.
        if (mActivity == null) {
            return null;
        }

        try {
            String fullFileName = mActivity.getFilesDir().getPath() + "/app-content-v2/" + filename;
            File file = new File(fullFileName);
            if (file.exists()) {
                FileInputStream fin = new FileInputStream(file);
                // available() is taken as the whole file size, and the file is read with a single
                // read into a buffer of that size.
                int length = fin.available();
                byte [] buffer = new byte[length];
                fin.read(buffer);
                fin.close();
                String res = new String(buffer, "UTF-8");
                // A parse error falls to the catch below and returns null, so a corrupt cache
                // looks the same as no cache.
                return new JSONObject(res);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 将远程文件存储到本地
     * @param config
     * @param filename
     */
    private void writeLocalFile(JSONObject config, String filename) {

        try {
            // A null config throws here and is caught, so nothing is written.
            String configJsonString = config.toString();
            String fullFileName = mActivity.getFilesDir().getPath() + "/app-content-v2/" + filename;
            String directoryName = mActivity.getFilesDir().getPath() + "/app-content-v2";

            File directory = new File(directoryName);
            if (!directory.exists()) {
                // mkdir creates one level only, under the files directory; if it fails the write
                // is dropped without any signal.
                if (!directory.mkdir()) {
                    return;
                }
            }

            File file = new File(fullFileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // Passing false overwrites any previous contents instead of appending.
            FileWriter fWriter = new FileWriter(fullFileName,false);
            fWriter.write(configJsonString);
            fWriter.flush();
            fWriter.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 读取远程版本库
     */
    private void readRemoteVersionFile() {
        try {
            String fullUrl = appContentUrl + "/" + appId + "/" + "version.manifest";
            // The millisecond timestamp makes each URL unique, so an HTTP cache cannot serve an
            // old manifest.
            String urlWithDate = fullUrl + "?t=" + new Date().getTime();

            // A new client is built for every request and is not shared with the other fetches.
            OkHttpClient client = new OkHttpClient.Builder().build();
            Request request = new Request.Builder().get().url(urlWithDate).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mAppContent.handleVersionChecked(false, null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // Any status other than 200 counts as a failure, including other 2xx codes;
                    // the response is closed before the failure is reported.
                    if (!response.isSuccessful() || response.code() != 200) {
                        response.close();
                        mAppContent.handleVersionChecked(false, null);
                        return;
                    }

                    try {
                        // A body that is not a JSON object throws into the catch and is reported
                        // as a failed check.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        remoteVersionFileCallback(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mAppContent.handleVersionChecked(false, null);
                        return;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 读取远程版本后回调
     */
    private void remoteVersionFileCallback(JSONObject config) {
        try {
            String remoteVersion = "";
            // A missing "version" field counts as the empty string.
            if (config != null && config.has("version")) {
                remoteVersion = config.getString("version");
            }

            JSONObject localConfig = readLocalFile("version.manifest");
            String localVersion = "";
            if (localConfig != null && localConfig.has("version")) {
                localVersion = localConfig.getString("version");
            }

            // Local "1.2" and remote "1.3" differ, so the remote config replaces the cache; if
            // both lack a version, both are "" and nothing is written.
            if (!localVersion.equals(remoteVersion)) {
                writeLocalFile(config, "version.manifest");
            }

            // The handler always gets the remote config, whether or not the cache was rewritten.
            mAppContent.handleVersionChecked(true, config);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 读取远程游戏库
     */
    private void readRemoteProjectFile(String url) {
        try {
            String urlWithDate = url + "?t=" + new Date().getTime();

            OkHttpClient client = new OkHttpClient.Builder().build();
            Request request = new Request.Builder().get().url(urlWithDate).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mAppContent.handleProjectChecked(false, null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // Same failure rule as the version fetch, reported through
                    // handleProjectChecked.
                    if (!response.isSuccessful() || response.code() != 200) {
                        response.close();
                        mAppContent.handleProjectChecked(false, null);
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        remoteManifestFileCallback(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mAppContent.handleProjectChecked(false, null);
                        return;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 读取游戏库后回调
     */
    private void remoteManifestFileCallback(JSONObject config) {
        try {
            String remoteVersion = "";
            if (config != null && config.has("version")) {
                remoteVersion = config.getString("version");
            }

            // Same comparison as remoteVersionFileCallback, against the cached project.manifest.
            JSONObject localConfig = readLocalFile("project.manifest");
            String localVersion = "";
            if (localConfig != null && localConfig.has("version")) {
                localVersion = localConfig.getString("version");
            }

            if (!localVersion.equals(remoteVersion)) {
                writeLocalFile(config, "project.manifest");
            }

            mAppContent.handleProjectChecked(true, config);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the response body to be a JSON array, not an object.
     */
    private void readRemoteABTestFile(String url, String maintenanceUrl) {
        try {
            String urlWithDate = url + "?t=" + new Date().getTime();

            OkHttpClient client = new OkHttpClient.Builder().build();
            Request request = new Request.Builder().get().url(urlWithDate).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mAppContent.handleABTest(false, null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (!response.isSuccessful() || response.code() != 200) {
                        response.close();
                        mAppContent.handleABTest(false, null);
                        return;
                    }

                    try {
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        remoteABTestFileCallback(jsonArray);
                        // The maintenance fetch starts only after the A/B result has been handed
                        // on, which keeps the two reports in order.
                        checkMaintenance(maintenanceUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mAppContent.handleABTest(false, null);
                        return;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readRemoteMaintenanceFile(String url) {
        try {
            String urlWithDate = url + "?t=" + new Date().getTime();

            OkHttpClient client = new OkHttpClient.Builder().build();
            Request request = new Request.Builder().get().url(urlWithDate).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mAppContent.handleMaintenance(false, null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (!response.isSuccessful() || response.code() != 200) {
                        response.close();
                        mAppContent.handleMaintenance(false, null);
                        return;
                    }

                    try {
                        // Maintenance info is also parsed as a JSON array.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        remoteMaintenanceFileCallback(jsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mAppContent.handleMaintenance(false, null);
                        return;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Exceptions thrown by the handler are printed and not reported as a failure.
     */
    private void remoteABTestFileCallback(JSONArray account) {
        try {
            if (account != null) {
                mAppContent.handleABTest(true, account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void remoteMaintenanceFileCallback(JSONArray info) {
        try {
            if (info != null) {
                mAppContent.handleMaintenance(true, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
