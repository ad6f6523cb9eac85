/*
 * Hosts the main screen: a drawer layout whose content frame holds the home fragment and whose
 * left drawer shows the stored profile, the version label and menu entries. On start it prompts
 * for GPS, asks for location permission and starts the heartbeat service once location is held; it
 * also asks for storage permission before checking the server for a newer version. Each resume
 * refreshes the profile from shared preferences and retries automatic login, sending the user to
 * the login screen when no credentials are stored or the server rejects them. An accepted update
 * is downloaded on a worker thread that reports to a main-thread handler. The file's package name
 * and signature are checked against this app before it goes to the system installer and the
 * process ends. EventBus brings drawer toggles in and sends order-status refreshes out.
 */
package com.brisarex.gsspsong.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.brisarex.gsspsong.MyApplication;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.event.OrderStatusEvent;
import com.brisarex.gsspsong.event.SlidingEvent;
import com.brisarex.gsspsong.fragment.HomeFragment;
import com.brisarex.gsspsong.server.MyService;
import com.brisarex.gsspsong.utils.DeviceUtils;
import com.brisarex.gsspsong.utils.DisplayUtils;
import com.brisarex.gsspsong.utils.Md5Utils;
import com.brisarex.gsspsong.utils.NetworkUtils;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;
import com.brisarex.gsspsong.widget.CircleImageView;

import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Bean.VersionBean;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.NetCenter;
import crm.guss.com.netcenter.RetrofitBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 主界面
 */

public class MainActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * The drawer container; openOrClose opens or closes mainLeftDrawerLayout inside it, whether
     * triggered by the close icon or by a SlidingEvent.
     */
    private DrawerLayout mainDrawerLayout;
    private RelativeLayout mainLeftDrawerLayout;
    private FrameLayout content;
    private ImageView iv_delete;
    private CircleImageView civ_head;
    private TextView tv_name;
    private TextView tv_phone;
    private LinearLayout ll_myOrder;
    private LinearLayout ll_changePwd;
    private LinearLayout ll_version;
    private TextView tv_versionCode;
    private LinearLayout ll_hotLine;
    private TextView tv_hotNumber;
    private LinearLayout ll_safety;
    private Button btn_logOut;

    private static final int REQUEST_CODE_PERMISSIONS = 1;
    /**
     * appUrl and appVersion are filled from the chosen VersionBean when the user taps update, just
     * before downloadAPK starts with them.
     */
    private String appUrl;
    private String appVersion;


    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_main;
    }

    /**
     * Registers with EventBus here and unregisters in customDestroy, so drawer events arrive for
     * the activity's lifetime. Binds the drawer views, routes their clicks to onClick, puts
     * HomeFragment into the content frame, then runs the GPS and location checks.
     */
    @Override
    protected void initView() {
        //隐藏标题
        setShowTitle(false);

        EventBus.getDefault().register(this);

        mainLeftDrawerLayout = (RelativeLayout) findViewById(R.id.main_left_drawer_layout);
        mainDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        content = (FrameLayout) findViewById(R.id.content);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        civ_head = (CircleImageView) findViewById(R.id.civ_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_myOrder = (LinearLayout) findViewById(R.id.ll_myOrder);
        ll_changePwd = (LinearLayout) findViewById(R.id.ll_changePwd);
        ll_version = (LinearLayout) findViewById(R.id.ll_version);
        tv_versionCode = (TextView) findViewById(R.id.tv_versionCode);
        ll_hotLine = (LinearLayout) findViewById(R.id.ll_hotLine);
        tv_hotNumber = (TextView) findViewById(R.id.tv_hotNumber);
        ll_safety = (LinearLayout) findViewById(R.id.ll_safety);
        btn_logOut = (Button) findViewById(R.id.btn_logOut);

        //点击事件监听
        iv_delete.setOnClickListener(this);
        civ_head.setOnClickListener(this);
        ll_myOrder.setOnClickListener(this);
        ll_changePwd.setOnClickListener(this);
        ll_version.setOnClickListener(this);
        ll_hotLine.setOnClickListener(this);
        ll_safety.setOnClickListener(this);
        btn_logOut.setOnClickListener(this);

        //加载首页Fragment
        getSupportFragmentManager().
                beginTransaction().replace(R.id.content, new HomeFragment()).commit();

        //初始化GPS定位
        initLoc();
    }


    /**
     * Runs the storage permission request at start; when it is already granted this goes straight
     * to checkVersion, so the version check happens on each start as well as from the version menu
     * entry.
     */
    @Override
    protected void initNetData() {
        //权限请求
        requestPermissions();
    }


    /**
     * Pairs with the register call in initView; without it the bus would keep delivering to, and
     * holding, the destroyed activity.
     */
    @Override
    protected void customDestroy() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * Reloads name, phone and avatar on every resume so changes made in other screens show up;
     * Glide falls back to default_icon when the stored avatar fails to load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //初始化个人信息
        tv_name.setText(SharedPreferencesUtils.getStringValue(SpCode.name));
        tv_phone.setText(SharedPreferencesUtils.getStringValue(SpCode.mobile));
        Glide.with(this)
                .load(SharedPreferencesUtils.getStringValue(SpCode.faceImg))
                .error(R.mipmap.default_icon).into(civ_head);
        //初始化版本
        if (SharedPreferencesUtils.getBooleanValue(SpCode.isCanUpdate)) {
            // isCanUpdate is written by checkVersion, so the update hint appears on the first
            // resume after a check that found a different version number.
            tv_versionCode.setText(DeviceUtils.getVersionName(this) + " (点击更新)");
        } else {
            tv_versionCode.setText(DeviceUtils.getVersionName(this));
        }
        //尝试登陆
        checkTokenId();
    }


    /**
     * Handles the refresh action when this activity is reused: an mCurrentItem extra of 1, 2 or 3
     * is posted as an OrderStatusEvent with that value; a missing extra reads as -1 and, like any
     * other value or action, posts nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("com.brisarex.gssps.refresh".equals(intent.getAction())) {
            int mCurrentItem = intent.getIntExtra("mCurrentItem", -1);
            if (mCurrentItem == 1) {
                EventBus.getDefault().post(new OrderStatusEvent(1));
            } else if (mCurrentItem == 2) {
                EventBus.getDefault().post(new OrderStatusEvent(2));
            } else if (mCurrentItem == 3) {
                EventBus.getDefault().post(new OrderStatusEvent(3));
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                openOrClose();
                break;
            case R.id.ll_myOrder:
                StartActivityByNoIntent(AcquireOrderActivity.class);
                break;
            case R.id.ll_changePwd:
                StartActivityByNoIntent(ChangPwdActivity.class);
                break;
            case R.id.ll_version:
                // The version entry goes through the storage permission check first, because an
                // accepted update writes the package into the public Downloads folder.
                requestPermissions();
                break;
            case R.id.ll_hotLine:
                // Dials whatever number the hotline text view currently shows, with surrounding
                // spaces trimmed.
                DisplayUtils.callPhone(tv_hotNumber.getText().toString().trim(), this);
                break;
            case R.id.ll_safety:
                Intent descIntent = new Intent(this, SafetyDescActivity.class);
                descIntent.putExtra("descType", "3");
                startActivity(descIntent);
                break;
            case R.id.btn_logOut:
                logOut();
                break;
            default:
                break;
        }
    }

    /**
     * 权限请求
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSIONS)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "读写内存权限", REQUEST_CODE_PERMISSIONS, perms);
        } else {
            checkVersion();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showToast("用户授权成功");
        // The location grant asked for in initLoc starts the heartbeat service.
        if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            StartBeatHeart();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("用户授权失败");
    }


    /**
     * 侧滑栏界面控制
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DrawerControl(SlidingEvent event) {
        openOrClose();
    }


    /**
     * 打开或者关闭侧滑栏
     */
    private void openOrClose() {
        if (mainDrawerLayout.isDrawerOpen(mainLeftDrawerLayout)) {
            mainDrawerLayout.closeDrawer(mainLeftDrawerLayout);
        } else {
            mainDrawerLayout.openDrawer(mainLeftDrawerLayout);
        }
    }


    /**
     * 定位服务
     */
    private void initLoc() {
        //判断定位是否开启
        initGPS();
        //动态权限申请
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.LOCATION_HARDWARE) != PackageManager.PERMISSION_GRANTED) {
            //申请两个权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.LOCATION_HARDWARE,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            //开启心跳服务
            StartBeatHeart();
        }
    }


    /**
     * 系统GPS功能检测
     */
    private void initGPS() {
        //判断定位是否开启
        final LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; when it is off, a dialog offers the system location
        // settings. The dialog does not block, so initLoc goes on to the permission request while
        // it is showing.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请打开GPS");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //跳转GPS设置界面
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            });
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * 启动后台心跳服务
     */
    private void StartBeatHeart() {
        // Reached from initLoc when fine location or LOCATION_HARDWARE is already granted,
        // otherwise from onPermissionsGranted once fine location is granted.
        Intent intent = new Intent(this, MyService.class);
        startService(intent);
    }


    /**
     * 自动登录
     */
    private void checkTokenId() {
        String tokenId = SharedPreferencesUtils.getStringValue(SpCode.tokenId);
        String user = SharedPreferencesUtils.getStringValue(SpCode.account);
        // Auto-login goes ahead when either the token or the account is non-empty; only when both
        // are empty does it open LoginActivity, and in that case this activity is not finished.
        if (!TextUtils.isEmpty(tokenId) || !TextUtils.isEmpty(user)) {
            //获取随机因子
            String nonce = "code" + DisplayUtils.getRandomCode();
            //获取签名
            String signature = Md5Utils.GetMD5Code(nonce + "key" +
                    SharedPreferencesUtils.getStringValue(SpCode.secretKey)).toUpperCase();
            // The request carries a nonce made of "code" plus a random code, and a signature that
            // is the uppercased MD5 code of nonce + "key" + the stored secretKey; for a random
            // code R the signed text is codeRkey followed by the secret.
            NetCenter<ResultsData<Object>> autoNet = new NetCenter<>();
            autoNet.GetNetCenter(RetrofitBuilder.CreateApi()
                    .AutoLogin("login2", user, tokenId, nonce, signature), new Response() {
                @Override
                public void OK(Object o) {
                    ResultsData results = (ResultsData) o;
                    // Status 100000 marks a valid session; any other code shows the server
                    // message, wipes every stored preference and sends the user to login,
                    // finishing this activity.
                    if (results.getStatusCode().equals("100000")) {
                        //更新登录状态
                        SharedPreferencesUtils.saveValue(SpCode.isLogin, true);
                    } else {
                        Toast.makeText(MainActivity.this, results.getStatusStr(), Toast.LENGTH_SHORT).show();
                        //清除登录信息
                        SharedPreferencesUtils.clear();
                        //更新登录状态
                        SharedPreferencesUtils.saveValue(SpCode.isLogin, false);
                        StartActivityByNoIntent(LoginActivity.class);
                        finish();
                    }
                }

                // A network failure changes nothing: the stored login state is kept and the user
                // stays on this screen.
                @Override
                public void Fail(Throwable e) {

                }

                @Override
                public void Complete() {

                }
            });
        } else {
            StartActivityByNoIntent(LoginActivity.class);
        }
    }


    /**
     * 退出登录
     */
    private void logOut() {
        // Connectivity is checked up front; offline, the user stays logged in and only sees a
        // toast.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast("当前网络连接不可用");
            return;
        }
        getNetCenter().GetNetCenter(this, RetrofitBuilder.CreateApi()
                .LogOut("logout", SharedPreferencesUtils.getStringValue(SpCode.tokenId))
                , new Response() {
                    @Override
                    public void OK(Object o) {
                        ResultsData results = (ResultsData) o;
                        // Logout success is status 200, a different code from auto-login's 100000;
                        // either result only produces a toast, because the local logout is done in
                        // Complete.
                        if (results.getStatusCode().equals("200")) {
                            showToast("退出成功");
                        } else {
                            showToast(results.getStatusStr());
                        }
                    }

                    @Override
                    public void Fail(Throwable e) {

                    }

                    @Override
                    public void Complete() {
                        // Complete holds the local logout, so it happens whatever status the
                        // server returned; blanking tokenId means the next checkTokenId proceeds
                        // only if an account is still stored.
                        MyApplication.removeAllStackList();
                        //更新登录状态
                        SharedPreferencesUtils.saveValue(SpCode.isLogin, false);
                        SharedPreferencesUtils.saveValue(SpCode.tokenId, "");
                        StartActivityByNoIntent(LoginActivity.class);
                        finish();
                    }


                }
        );
    }


    /**
     * 检查版本
     */
    private void checkVersion() {
        // Without a network the check is skipped silently, leaving isCanUpdate at its last stored
        // value.
        if (NetworkUtils.isNetworkAvailable(this)) {
            getNetCenter().GetNetCenter(RetrofitBuilder.CreateApi()
                    .VersionCheck("version_check", "NEW"), new Response() {
                @Override
                public void OK(Object o) {
                    ResultsData<VersionBean> results = (ResultsData<VersionBean>) o;
                    final VersionBean versionBean = results.getData();
                    // An exact string match between the server's number and the local version
                    // name; any difference, older or newer, counts as an update. Server 1.2.0
                    // against local 1.2.0 shows the up-to-date toast; 1.1.9 against 1.2.0 sets
                    // isCanUpdate.
                    if (versionBean.getNumber().equals(DeviceUtils.getVersionName(MainActivity.this))) {
                        showToast("已是最新版本");
                        //更新版本状态
                        SharedPreferencesUtils.saveValue(SpCode.isCanUpdate, false);
                    } else {
                        //更新版本状态
                        SharedPreferencesUtils.saveValue(SpCode.isCanUpdate, true);
                        // isCanUpdate is saved before this check, so an update with isShow other
                        // than "1" still adds the update hint on the next resume but shows no
                        // dialog.
                        if (!versionBean.getIsShow().equals("1")) {
                            return;
                        }
                        // 更新
                        if (versionBean.getIsForce().equals("1")) {
                            //强制更新
                            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.view_to_updata, null);
                            // Forced update: the dialog cannot be cancelled and the second button
                            // is relabelled to exit, so the only ways out are downloading or
                            // ending the process.
                            final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                    .setCancelable(false).setView(view).show();
                            TextView content = (TextView) view.findViewById(R.id.content);
                            TextView number = (TextView) view.findViewById(R.id.number);
                            Button now = (Button) view.findViewById(R.id.now);
                            Button later = (Button) view.findViewById(R.id.later);
                            later.setText(MainActivity.this.getString(R.string.exit_to_app));

                            content.setText(versionBean.getUpgradeContent());
                            number.setText(versionBean.getNumber());

                            now.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    appUrl = versionBean.getAppUrl().toString().trim();
                                    appVersion = versionBean.getNumber();
                                    downloadAPK(appUrl, appVersion);
                                }
                            });
                            later.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    // Choosing exit in a forced update ends the app process
                                    // instead of returning to the main screen.
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    ActivityManager am = (ActivityManager) MainActivity.this
                                            .getSystemService(Context.ACTIVITY_SERVICE);
                                    am.restartPackage(MainActivity.this.getPackageName());
                                }
                            });
                        } else {
                            //选择更新
                            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.view_to_updata, null);
                            // Optional update: an ordinary cancellable dialog whose later button
                            // only dismisses it.
                            final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                    .setView(view).show();
                            TextView content = (TextView) view.findViewById(R.id.content);
                            TextView number = (TextView) view.findViewById(R.id.number);

                            Button now = (Button) view.findViewById(R.id.now);
                            Button later = (Button) view.findViewById(R.id.later);
                            content.setText(versionBean.getUpgradeContent());
                            number.setText(versionBean.getNumber());
                            now.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    appUrl = versionBean.getAppUrl().toString().trim();
                                    appVersion = versionBean.getNumber();
                                    downloadAPK(appUrl, appVersion);
                                }
                            });
                            later.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                        }
                    }
                }

                @Override
                public void Fail(Throwable e) {

                }

                @Override
                public void Complete() {

                }
            });
        }
    }


    /**
     * 下载安装包
     */
    private void downloadAPK(final String appUrl, final String version) {

        // A non-cancellable progress dialog on a 0 to 100 scale, updated from the worker thread
        // through the handler below.
        final ProgressDialog dialog = new ProgressDialog(MainActivity.this);
        dialog.setTitle("新版本下载中");
        dialog.setMessage("正在下载中，请稍等");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgress(0);
        dialog.setMax(100);
        dialog.show();

        // Created on the calling thread, which is the main thread here because downloadAPK runs
        // from a click, so its messages run there and can touch the dialog. Codes: 0 carries
        // progress in arg1, 1 is a download or check failure, 2 means the file could not be
        // created, 3 means ready to install with the file name in obj.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        dialog.setProgress(msg.arg1);
                        break;
                    case 1:
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            showToast("下载失败");
                        }
                        // A failed download or a rejected package ends the app process after the
                        // toast is queued.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;
                    case 2:
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        showToast("请检查存储设置");
                        break;
                    case 3:
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Rebuilds the path from the public Downloads folder and the name in obj,
                        // matching where the worker wrote the file.
                        Uri install = Uri.fromFile(new File(Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), (String) msg.obj));
                        installApk(install, (String) msg.obj);
                        break;
                    default:
                        break;
                }

            }
        };


        // 开一个线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                // 1、创建文件
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The name is the fixed prefix, the server version and .apk, so version 2.3
                    // ends in _V2.3.apk; an existing file of that name is reused and overwritten.
                    file = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS) + "/GssPsong_V" + version + ".apk");
                    if (!file.exists())
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            handler.sendEmptyMessage(2);
                            return;
                        }
                }
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // 2、下载
                    // 建立http连接，建立下载输入输出流
                    URL url = new URL(appUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // 获得文件的总大小
                    long length = conn.getContentLength();
                    // Counts bytes written so far, not a percentage.
                    int progress = 0;
                    // 输出流
                    fos = new FileOutputStream(file);
                    // 输入流
                    is = conn.getInputStream();
                    byte[] b = new byte[1024];
                    int len = 0;
                    while ((len = is.read(b)) != -1) {
                        progress += len;
                        fos.write(b, 0, len);// 写入到file文件
                        fos.flush();

                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        // Percent done uses long arithmetic so the multiplication cannot overflow
                        // int: 512000 of 1024000 bytes gives 51200000 / 1024000 = 50. length is
                        // the Content-Length header.
                        msg.arg1 = (int) (progress * 100L / length);
                        // Each chunk of up to 1 KB posts a progress message delayed by one second,
                        // so the bar trails the real download by about a second.
                        handler.sendMessageDelayed(msg, 1000);
                    }
                    fos.close();
                    is.close();

                    // 校验安装包与当前应用的包名和签名一致
                    if (!isSignedAsThisApp(file)) {
                        // A package that fails the check is deleted before the failure is
                        // reported, so it never reaches the installer.
                        file.delete();
                        handler.sendEmptyMessage(1);
                        return;
                    }

                    //3、安装
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    msg.obj = file.getName();
                    // Also delayed by one second, so it is handled after the progress messages
                    // already queued.
                    handler.sendMessageDelayed(msg, 1000);
                } catch (Exception e) {
                    // Any exception, such as a bad URL, a connection or write error, or the null
                    // file, reports failure through message 1.
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }


    /**
     * 校验安装包签名
     */
    private boolean isSignedAsThisApp(File apk) {
        // Reads the archive's package info and the installed app's signatures. The file is
        // accepted only when the archive parses, has at least one signature, declares this app's
        // package name, and its signature array matches the installed one.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || installed.signatures == null
                    || archive.signatures.length == 0) {
                return false;
            }
            if (!getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Signature.equals compares the raw signature bytes, so Arrays.equals needs the same
            // count and order of signatures.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of this app's own package info counts as a mismatch.
            return false;
        }
    }


    /**
     * 安装
     */
    private void installApk(Uri uri, String filename) {
        if (Build.VERSION.SDK_INT >= 24) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match the FileProvider declared for this app, or
            // getUriForFile throws.
            Uri data = FileProvider.getUriForFile(this, "com.brisarex.gsspsong.Fileprovider"
                    , new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename));
            String type = "application/vnd.android.package-archive";
            intent.setDataAndType(data, type);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Ends this app's process right after handing the file to the installer, which runs in its
        // own task.
        android.os.Process.killProcess(android.os.Process.myPid());
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(getPackageName());
    }
}
