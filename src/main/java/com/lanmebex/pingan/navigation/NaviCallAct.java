/*
 * Launches an external navigation app with the user's stored position, or installs a bundled
 * package when that app is missing. onCreate passes the coordinates from LanmebexUtil to showPoi.
 * showPoi checks whether the package is installed and reads its version name. An exact match
 * starts the app's entry activity with the coordinates and a code extra, and any other version
 * opens the system uninstall screen. If the app is absent, or an exception is thrown inside the
 * try, control goes to installInSDCard, which has moveTo copy a raw resource to external storage
 * and then hands that .apk to the package installer.
 */
package com.lanmebex.pingan.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.util.LanmebexUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NaviCallAct extends Activity {

    /**
     * These streams are fields so moveTo's finally block can close whichever of them was opened;
     * null means the stream was never opened.
     */
    private FileOutputStream fos = null;
    private InputStream is = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPoi("" + LanmebexUtil.myLongitude, "" + LanmebexUtil.myLatitude);
    }

    public void showPoi(String lon, String lat) {
        Bundle m_bundle = new Bundle();
        int code = 1;
        // Parsing happens before the try block, so a string that is not a number throws here
        // instead of reaching the install fallback.
        m_bundle.putFloat("lon", Float.parseFloat(lon)); 
        m_bundle.putFloat("lat", Float.parseFloat(lat)); 

 
        try
        {
            File sdCard = new File(Environment.getExternalStorageDirectory()+"/yeetouchsoft");
            
            int id =R.raw.enaviapi_2;//获取到R文件的id  
            Resources res = getResources();
            String path = res.getResourceName(id);//获取资源名称
            
        if(appIsInstalled(NaviCallAct.this,"com.pdager"))//如果城市导航存在
        { 
            String s;//存放版本号
            s = getPackageManager().getPackageInfo( "com.pdager", 0 ).versionName; 
            // equals is called on the literal, so a null versionName simply counts as a mismatch.
            if(("1.2.14.110714").equals(s)) {
                // The coordinate bundle is merged into the intent's extras, next to the "code"
                // extra that intentApp already set.
                startActivity(intentApp("com.pdager","com.pdager.navi.APIMain",code).putExtras(m_bundle));
            }
            else {
                Uri packageURI = Uri.parse("package:com.pdager"); 
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI); 
                startActivity(uninstallIntent);   
            }
          } 
          else {
             installInSDCard();
          } 
        } catch(Exception e) {
          // Any failure during the version lookup or the launch also leads to the install path.
          installInSDCard();
        }   
    }

    /* PackageManager 
     * 判断第三方app是否安装
     */  
    public static boolean appIsInstalled(Context context, String pageName) {  
      // Presence is decided only by whether getPackageInfo throws NameNotFoundException; the
      // returned info is discarded.
      boolean installed = false;   
      try {  
          context.getPackageManager().getPackageInfo(pageName, 0);  
          installed = true;  
      } catch(PackageManager.NameNotFoundException e) {  
          installed = false;  
      }  
      return installed;  
    } 

    /* 启动第三方app的入口和传入参数
     * code -> 1
     */
    public Intent intentApp(String pack, String appInfo, int code){
        Bundle m_bundle = new Bundle();
        m_bundle.putInt("code", code);
        Intent intent = new Intent();  
        intent.putExtras(m_bundle);
        intent.setAction("com.pdager");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addCategory(Intent.CATEGORY_DEFAULT);       
        intent.setClassName("com.pdager", "com.pdager.navi.APIMain");    
        // setFlags replaces all existing flags, so CLEAR_TOP is the only flag on this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so the activity closes right after starting the launch,
        // uninstall or install screen, which stays on top.
        finish();
    }
 
    /*
     * 在SD卡安装导航软件
     */
    public void installInSDCard(){
        int id =R.raw.enaviapi_2;//获取到R文件的id  
        Resources res = getResources();
        String path = res.getResourceName(id);//获取资源名称
 
        if(LanmebexUtil.checkSdard()) {  // sdcard 存在
            moveTo();
            String fileName = Environment.getExternalStorageDirectory()+"/yeetouchsoft";
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // getResourceName returns "package:type/entry"; keeping the text after the last slash
            // gives the entry name, which moveTo also uses, so the installer opens the file just
            // written.
            path = path.substring(path.lastIndexOf("/")+1);
            intent.setDataAndType(Uri.parse("file://"+fileName+ "/" +path+".apk"),"application/vnd.android.package-archive");
            startActivity(intent);
        }
        //手机中无sdcard
        else{
            Toast.makeText(NaviCallAct.this, "没有sdcard下载安装", Toast.LENGTH_LONG).show();
        }
    }

    // 将内置的导航安装包复制到SD卡
    private void moveTo() {
        try {
            try{
                File sdCard = new File(Environment.getExternalStorageDirectory()+"/yeetouchsoft");
               
                if(!sdCard.exists()){
                   // mkdir creates only the final directory, so this depends on the external
                   // storage root already existing.
                   sdCard.mkdir();
                }
                
                int id =R.raw.enaviapi_2;//获取到R文件的id
 
                Resources res = getResources();
                is = getResources().openRawResource(id);
                String path = res.getResourceName(id);
                //获取资源名称
                path = path.substring(path.lastIndexOf("/")+1);
                // An older copy named without "_2" (for example "enaviapi.apk") is removed first,
                // then the current file, so the copy is written fresh.
                if( new File(sdCard.getPath()+"/"+path.replace("_2", "")+ ".apk").exists()){
                    System.out.print("----------");
                    new File(sdCard.getPath()+"/"+path.replace("_2", "")+ ".apk").delete();
                }
                if( new File(sdCard.getPath()+"/"+path+ ".apk").exists()){
                    new File(sdCard.getPath()+"/"+path+ ".apk").delete();
                }
                fos = new FileOutputStream(sdCard.getPath()+"/"+path+ ".apk");
 
                byte [] buffer = new byte [1024];
                int length = 0;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // bytes actually read into the 1 KB buffer.
                while((length = is.read(buffer)) > 0){
                     fos.write(buffer, 0, length);
                     }
            } catch (Exception e) {
                 e.printStackTrace();
            }
        } finally{
             // This runs whether or not the copy failed; flush before close makes sure the
             // buffered bytes reach the file.
             try {
                 if (is != null) is.close();
                 if (fos != null) {
                     fos.flush();
                     fos.close();
                 }
             } catch(IOException e) {
                 e.printStackTrace();
             }
        }
    }
}
