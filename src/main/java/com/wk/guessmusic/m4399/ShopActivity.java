/*
 * Runs the coin shop screen. The saved coin count is loaded into currentCoin, shown in a label,
 * and raised by a rewarded video, a daily sign-in and a one-time review bonus. Each grant adds to
 * currentCoin and saves it with DataTools.saveCoinData. Every grant except the review paths also
 * rewrites the label at once, and onResume rewrites it from currentCoin. Other buttons open a
 * market detail page or a web page, and a name search scans the game's answer list and reports the
 * first match in a dialog.
 */
package com.wk.guessmusic.m4399;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mob4399.adunion.AdUnionVideo;
import com.mob4399.adunion.listener.OnAuVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends Activity {

    private TextView shop_tvcoin=null;
    private Button shop_btnGood=null;
    private Button shop_btnMyShop=null;
    private Button shop_btnRank=null;
    private Button shop_getcoin=null;


    /**
     * Working copy of the saved coin total. Every change to it is followed by a save, so the
     * stored value stays in step.
     */
    private int currentCoin = 0;
    private int currentPoint = 0;
    /**
     * Review bonus, paid only while the saved good-say flag is 0.
     */
    private int goodSayPoint=300;
    /**
     * Daily sign-in bonus, paid when the saved sign date is older than today.
     */
    private int qianDaoPoint=300;

    private int rewardAmount=20;//奖励个数

    /**
     * Package of the market app. checkInstalled looks for it, and launchAppDetail limits its
     * intent to it.
     */
    private String mMarketPKG = "com.m4399.gamecenter";
    private String mAppPKG = "com.wk.guessmusic.m4399";

    /**
     * Created in onCreate. onClickRewradVideo plays it only when it is non-null and reports ready.
     */
    AdUnionVideo videoAd;

    //视频广告位的ID
    private static final String VIDEO_POS_ID = "YOUR_VIDEO_POS_ID";
    //打印Log的标示
    private static final String TAG = "4399";


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        currentCoin = DataTools.loadCoinData(this);
        shop_tvcoin = findViewById(R.id.shop_tvcoin);

        shop_btnGood  = findViewById(R.id.say_good);
        shop_btnMyShop = findViewById(R.id.game_myshop);
        shop_btnRank = findViewById(R.id.gameRank);
        shop_getcoin = findViewById(R.id.getcoin);

        shop_tvcoin.setText("" + currentCoin);


        // The ad object must exist before onClickRewradVideo can play anything; until then a tap
        // does nothing.
        onInitVideoAd();

    }

    //按钮点击方法，用于播放视频
    public void onClickRewradVideo(View view)
    {
        //广告已加载完成时才播放
        if(videoAd != null && videoAd.isReady())
        {
            videoAd.show();
        }
    }




    /**
     * 视频广告初始化
     */
    public void onInitVideoAd()
    {
        // Only onVideoAdComplete changes state. The other callbacks just log, so a closed or
        // failed video gives no coins.
        videoAd = new AdUnionVideo(this, VIDEO_POS_ID,new OnAuVideoAdListener()
        {
            @Override
            public void onVideoAdLoaded()
            {
                //激励video广告预加载成功
                Log.e(TAG, "VideoAd loaded");
            }

            @Override
            public void onVideoAdShow()
            {
                //激励video广告呈现成功
                Log.e(TAG, "VideoAd show");
            }

            @Override
            public void onVideoAdFailed(String message)
            {
                //激励video广告失败（预加载失败以及视频播放失败）
                Log.e(TAG, "VedioAd"+message);
            }

            @Override
            public void onVideoAdClicked()
            {
                //激励video广告点击
                Log.e(TAG, "VideoAd clicked");
            }

            @Override
            public void onVideoAdClosed()
            {
                //激励video广告关闭
                Log.e(TAG, "VideoAd closed");
            }

            @Override
            public void onVideoAdComplete()
            {
                //激励video广告完成
                Log.e(TAG, "VideoAd complete");

                //奖励20 金币
                addCoin(rewardAmount);

                Toast.makeText(ShopActivity.this, "恭喜你获得"+rewardAmount+"个金币！", Toast.LENGTH_LONG).show();
            }
        });
    }

    //加金币
    public void addCoin(int num)
    {
        // Adds, saves and redraws in that order, so the store and the label both show the new
        // total; 100 plus 20 gives 120.
        currentCoin += num;
        DataTools.saveCoinData(this, currentCoin);
        shop_tvcoin.setText("" + currentCoin);
    }


    // 签到领取金币
    public void	onClick_free(View view)
    {
        //进行判断，今天是否领取过了
        //领取过日期会记录在data里

        if(DataTools.loadSignData(this) == 0 || DataTools.getCurrentDate() > DataTools.loadSignData(this))
        {
            // Reached when no sign date is stored (0) or the stored value is numerically less than
            // DataTools.getCurrentDate(). A second tap with the same date fails the test and shows
            // the already-claimed message.
            Toast.makeText(ShopActivity.this, "恭喜你领取签到金币：" + qianDaoPoint, Toast.LENGTH_SHORT)
                    .show();//提示

            currentCoin += qianDaoPoint;

            shop_tvcoin.setText("" + currentCoin);

            // 为防止重复加金币，修改时间戳（本地时间）
            DataTools.saveCoinData(this, currentCoin);

            // Saving the current date blocks a second claim until getCurrentDate returns a larger
            // value.
            DataTools.saveSignData(this, DataTools.getCurrentDate());
        }
        else
        {
            Toast.makeText(ShopActivity.this, "您已领取过今天的登陆奖励！请明天再来", Toast.LENGTH_SHORT)
                    .show();//提示
        }



    }

    @Override
    protected void onResume() {
        // Refreshes the label on return from the market, browser or video, because the review
        // paths change currentCoin without touching the label.
        shop_tvcoin.setText("" + currentCoin);
        super.onResume();
    }

    //点击获取评论
    public void onClick_good(View view)
    {
        //发现已安装，跳不同的链接
        if(checkInstalled(this,mMarketPKG))
        {
            // The bonus is granted as soon as the detail page is launched, not after a review is
            // confirmed. It is paid only while the saved flag is 0, and saving 1 afterwards stops
            // repeats.
            launchAppDetail(mAppPKG,mMarketPKG,this);
            //判断是否已领取
            if(DataTools.loadGoodSayData(this) == 0)
            {
                currentCoin += goodSayPoint;
                DataTools.saveCoinData(this, currentCoin);
                //标识已好评


                DataTools.saveGoodSayData(this,1);
            }
        }
        else
        {
            Intent intent = SayGoodTool.getIntent(this);
            // When SayGoodTool.judge returns true, nothing is started and no bonus is given.
            // Otherwise the intent from SayGoodTool.getIntent is started and the same one-time
            // bonus rule applies.
            if(SayGoodTool.judge(this,intent))
            {}
            else
            {
                startActivity(intent);
                //判断是否已领取
                if(DataTools.loadGoodSayData(this) == 0)
                {
                    currentCoin += goodSayPoint;
                    DataTools.saveCoinData(this, currentCoin);
                    //标识已好评


                    DataTools.saveGoodSayData(this,1);
                }
            }
        }

    }

    public void launchAppDetail(String appPkg, String marketPkg,Context context) {
        try {
            // An empty app package does nothing, and a non-empty market package limits the intent
            // to that app. Exceptions from startActivity, such as no activity handling the link,
            // are caught and printed.
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("m4399://gameDetail?package=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            // NEW_TASK lets this start from any Context passed in, not only an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //直接判断该包是否已经安装
    public boolean checkInstalled(Context context, String pkName)
    {
        // Collects the name of every package returned by getInstalledPackages and checks pkName
        // against them. A null list leaves the names empty, so the result is false.
        final PackageManager pm = context.getPackageManager();
        // 获取手机内所有应用
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        // 用于存储所有已安装程序的包名
        if(packages != null)
        {
            for( int i = 0; i < packages.size(); i++)
            {
                PackageInfo pi = packages.get(i);// 获得packageInfo
                pName.add(pi.packageName);// 获取所有安装程序包名，用于验证
            }
        }
        if(pName.contains(pkName))
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    // 我的商店
    public void onClick_myShop(View view)

    {
        // Opens the shop page in whatever app handles the URL.
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://shop.example/page/home?shopId=00000000"));
        startActivity(intent);

    }

    public void onClickCheck(View view)
    {
        // Only reveals the search panel; onClickCheckName does the lookup.
        RelativeLayout checkPanel = findViewById(R.id.shop_rl_check);
        checkPanel.setVisibility(View.VISIBLE);//显示
    }

    //查询操作
    public void onClickCheckName(View view)
    {

        EditText et  = findViewById(R.id.shop_et_name);
        String name = et.getText().toString().trim();

        // Trimmed input that is empty, including input of only spaces, shows a prompt instead of
        // searching.
        if("".equals(name) || name.length() <=0 || name.isEmpty() || name == null)
        {
            Toast.makeText(ShopActivity.this, "请输入名字后再查询", Toast.LENGTH_LONG).show();

        }
        else
        {
            // 核查
            GameData gameData = new GameData();
            // 是否找到
            boolean
                    isFound = false;
            // Scans groups 0 through 28 inclusive. answerIndex(i) is called before the inner loop
            // reads gameData.answer for that group.
            for(int i = 0; i <= 28 ; i++)
            {
                gameData.answerIndex(i);
                for(int j = 0 ; j<= gameData.answer.length-1 ;j++)
                {
                    // Each answer is split on '-' and its second field is compared exactly with
                    // the name. An entry song-Alice matches the input Alice, but not alice.
                    String tempName = gameData.answer[j].split("-")[1];
                    if(name.equals(tempName))
                    {
                        //找到了

                        CustomDialog.Builder builder = new CustomDialog.Builder(ShopActivity.this);
                        // Indexes are shown one-based, so a match at i = 0, j = 4 reads as group
                        // 1, stage 5.
                        builder.setMessage(name+"在第"+(i+1)+"大关下第"+(j+1)+"小关，去评论区给他/她加油祝福吧！");
                        builder.setTitle("温馨提示");
                        builder.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                launchAppDetail(mAppPKG,mMarketPKG,ShopActivity.this);
                                dialog.dismiss();

                            }
                        });
                        builder.setNegativeButton("稍后再去",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        });
                        builder.create().show();
                        isFound = true;
                        // This leaves only the inner loop. isFound makes the outer loop stop too,
                        // so the first match wins.
                        break;
                    }
                }
                if(isFound == true)
                {
                    break;
                }
            }

            // Reached only when no stage in any scanned group matched. This dialog offers the same
            // market link.
            if(isFound == false)
            {
                //没有找到
                CustomDialog.Builder builder = new CustomDialog.Builder(ShopActivity.this);
                builder.setMessage(name + " 暂未收录，去评论区留言名字，让小编下次添加吧！");
                builder.setTitle("温馨提示");
                builder.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        launchAppDetail(mAppPKG,mMarketPKG,ShopActivity.this);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("稍后再去",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
                builder.create().show();
            }
        }

    }

}
