/*
 * Runs one round of a song-guessing puzzle. It reads two indices from the launching intent, looks
 * up the answer record for them, plays the matching audio asset, and puts shuffled characters on
 * up to 18 input buttons for the player to move into up to 7 answer slots. Each tap moves a
 * character between the two button sets, and answerIndex tracks how many slots are filled. Filling
 * the last slot checks the guess; a match or a paid hint releases the player and opens
 * GuoGuanActivity with the round's data. A background thread polls playback every 100 ms and
 * mhandler swaps the play icon on the UI thread until DrawThreadFlag is cleared.
 */
package com.wk.guessmusic.m4399;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GameActivity extends Activity implements View.OnClickListener{
	private static final String POS_ID_1 = "10816";
	protected static final int REGISTER_INFO = 1;
	/**
	 * Coins charged by onClickHelp; the shortage dialog's text also names 5, so both must change
	 * together.
	 */
	private static final int HelpCoinCost = 5; 
	/**
	 * Zero-based indices taken from the launching intent, used to index GameData arrays and shown
	 * one-based in tvGuan.
	 */
	private int currentGread = 0;
	private int currentGuan = 0;
	private int highGread = 0;
	private int highGuan = 0;
	private int currentCoin = 0;
	
	
	private TextView tvCoin = null;
	private TextView tvGuan = null;
	private ImageView ivImage = null;
	
	private Button btn_jifen = null;
	private Button input_1;
	private Button input_2;
	private Button input_3;
	private Button input_4;
	private Button input_5;
	private Button input_6;
	private Button input_7;
	private Button input_8;
	private Button input_9;
	private Button input_10;
	private Button input_11;
	private Button input_12;
	private Button input_13;
	private Button input_14;
	private Button input_15;
	private Button input_16;
	private Button input_17;
	private Button input_18;
	
	/**
	 * Built while the button fields are still null, so all 18 entries start null. initSetListener
	 * replaces them with the found views, and nothing may read the array before that call.
	 */
	private Button[] inputBtns = {input_1,input_2,input_3,input_4,input_5,
			                      input_6,input_7,input_8,input_9,input_10,
			                      input_11,input_12,input_13,input_14,input_15,
			                      input_16,input_17,input_18};
	/**
	 * Parallel to inputBtns: position i holds the view id for entry i, which onClick uses to map a
	 * tapped view back to its index.
	 */
	private int[] inputBtnsID = {R.id.input_1,R.id.input_2,R.id.input_3,
			                     R.id.input_4,R.id.input_5,R.id.input_6,
			                     R.id.input_7,R.id.input_8,R.id.input_9,
			                     R.id.input_10,R.id.input_11,R.id.input_12,
			                     R.id.input_13,R.id.input_14,R.id.input_15,
			                     R.id.input_16,R.id.input_17,R.id.input_18};
	
	private Button answ_1;
	private Button answ_2;
	private Button answ_3;
	private Button answ_4;
	private Button answ_5;
	private Button answ_6;
	private Button answ_7;
	
	/**
	 * Only 7 slots exist, so an answer longer than 7 characters would overrun this array in
	 * showAnswBtns and onClickHelp.
	 */
	private Button[] answBtns = {answ_1,answ_2,answ_3,answ_4,answ_5,
			                     answ_6,answ_7};
	private int[] answBtnsID = {R.id.answ_1,R.id.answ_2,R.id.answ_3,
			                    R.id.answ_4,R.id.answ_5,R.id.answ_6,
			                    R.id.answ_7};
	/**
	 * Number of filled answer slots, from 0 up to resultNum. It reaches resultNum only after a
	 * full guess has been checked.
	 */
	private int answerIndex = 0;
	/**
	 * Length of currentAnswer, which is how many answer slots are shown and must be filled.
	 */
	private int resultNum = 0;
	private String currentAnswer = null;
	/**
	 * currentAnswer is the text to guess; currentAnStr is the character pool spread over the input
	 * buttons.
	 */
	private String currentAnStr = null;
	
	private MediaPlayer mediaPlayer;
	private ImageButton btn_play;

	private GameData gameData;
	
	/**
	 * Keeps the polling thread looping; handlePass and onDestroy set it false to end the loop.
	 */
	private boolean DrawThreadFlag=true;

	String p_username=null;
	String p_userphone=null;


    private RelativeLayout mBannerContainerLayout;
    private AdUnionBanner adUnionBanner;
    public static final String TAG = "4399";
    public static final String BANNER_POS_ID = "10815";


	AdUnionInterstitial adUnionInterstitial;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		// View lookups come first because loadGameData writes to btn_jifen.
		getViewIDs();

		loadGameData();

		// Must precede inputWords, showAnswBtns and prepareMusic, which read currentAnStr,
		// resultNum and DataTools.currentSongNameIndex set here.
		getCurrentAnswer();

		showCurrentImage();


		// Fills inputBtns and answBtns from the layout, so it has to run before inputWords and
		// showAnswBtns use them.
		initSetListener();

		inputWords();

		showAnswBtns();

		prepareMusic(GameActivity.this, DataTools.currentSongNameIndex);
		onBannerAdInit();

		// The interstitial shows when currentGuan ends in 9, for example index 9 or 19, displayed
		// as 10 and 20.
		if (currentGuan%10==9){
			onInterstitialAdShow();
		}

		// Polls the playback state so the play button icon stays in sync
		new Thread()
		{
			public void run()
			{
				// Each pass posts the state code to mhandler rather than touching btn_play
				// directly, because views may only be changed on the UI thread.
				while(DrawThreadFlag) 
		    	{
					Message msg = new Message();
					msg.what = getMusicState();
					mhandler.sendMessage(msg);
					try 
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e) 
					{ 
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	public void onBannerAdInit() {
		mBannerContainerLayout = findViewById(R.id.bannerContainer);
		adUnionBanner = new AdUnionBanner(this, BANNER_POS_ID, new OnAuBannerAdListener() {
			@Override
			public void onBannerLoaded(View bannerView) {
				// A view can have only one parent, so the banner is detached from any previous
				// container before being added here.
				if (bannerView.getParent() != null) {
					((ViewGroup) bannerView.getParent()).removeView(bannerView);
				}
				mBannerContainerLayout.addView(bannerView);
			}

			@Override
			public void onBannerFailed(String reason) {
				Log.e(TAG, "banner load failed," + reason);
			}

			@Override
			public void onBannerClicked() {
				Log.i(TAG, "banner click");
			}

			@Override
			public void onBannerClosed() {
				if (mBannerContainerLayout != null) {
					mBannerContainerLayout.removeAllViews();
				}
				Log.i(TAG, "banner closed");
			}
		});
		adUnionBanner.loadAd();
	}

	/**
	 * Only empties the banner container; onDestroy calls it.
	 */
	public void destroySomeAdView() {
		if (mBannerContainerLayout != null) {
			mBannerContainerLayout.removeAllViews();
		}
	}
	public void onInterstitialAdShow() {
		// A new interstitial is built on each call and show() is called at once; the listener only
		// logs its events.
		adUnionInterstitial = new AdUnionInterstitial(GameActivity.this, POS_ID_1, new OnAuInterstitialAdListener() {

			@Override
			public void onInterstitialLoaded() {
				Log.e(TAG, "Intertitial loaded and show");
			}

			@Override
			public void onInterstitialLoadFailed(String reason) {
				Log.e(TAG, "IntertitialAD"+reason);
			}

			@Override
			public void onInterstitialClicked() {
				Log.e(TAG, "Intertitial clicked");
			}

			@Override
			public void onInterstitialClosed() {
				Log.e(TAG, "Intertitial closed");
			}

		});
		adUnionInterstitial.show();
	}
// 11 = playing, 12 = not playing
public int getMusicState()
{
	// The UI thread may release and null the player meanwhile, so it is read once, and a released
	// player counts as not playing.
	MediaPlayer player = mediaPlayer;
	try {
		if(player!=null&&player.isPlaying())
			return 11;
	} catch (IllegalStateException e) {
	}
	return 12;
	}

	/**
	 * Created as a field during activity construction on the UI thread, so the poller's messages
	 * are handled there. Code 11 shows the stop icon, 12 the play icon, and any other code changes
	 * nothing.
	 */
	final Handler mhandler = new Handler() 
	{
		@Override
        public void handleMessage(Message msg) 
		{
			if(msg.what==11)
				btn_play.setBackgroundResource(R.drawable.stop);
			else if(msg.what==12)
				btn_play.setBackgroundResource(R.drawable.play);
        }
    }; 

	private void loadGameData(){
		Intent intent = this.getIntent();
		// Both default to 0 when the extras are absent, selecting the first entry.
		currentGread = intent.getIntExtra("currentGread", 0);
		currentGuan = intent.getIntExtra("currentGuan", 0);
		
		highGread = DataTools.loadHighGreadData(this);
		// highGuan is read for the stored highGread, so the two must load in this order.
		highGuan = DataTools.loadHighGuanData(this,highGread);
		
		currentCoin = DataTools.loadCoinData(this);
		
		DataTools.g_TongGuanTime=DataTools.loadTongGuanTime(this);
		// The terms are summed before they are appended. For example, g_TongGuanTime=2, highGread=1
		// and highGuan=3 give "积分:1184".
		btn_jifen.setText("积分:"+(DataTools.g_TongGuanTime*580+highGread*20+highGuan+1));
		
	}
	
	private void getCurrentAnswer(){
		gameData = new GameData();
		
		gameData.answerIndex(currentGread);
		
		// Each answer record is a "-"-separated string and fields 1, 3 and 5 are read, so it needs
		// at least six fields. Field 1 is the answer, field 3 names the audio asset and field 5 is
		// the input pool.
		String[] ss = gameData.answer[currentGuan].split("-");
		currentAnswer = ss[1];
		resultNum = currentAnswer.length();
		DataTools.currentSongNameIndex=ss[3];
		currentAnStr=ss[5];
	}
	
	private void showCurrentImage(){
		// imageIDIndex must be called with currentGread before imageID is indexed by currentGuan.
		gameData.imageIDIndex(currentGread);
		
		ivImage.setBackgroundResource(gameData.imageID[currentGuan]);
	}
	
	private void getViewIDs(){
		ivImage = findViewById(R.id.iv_image);
		tvGuan = findViewById(R.id.tv_guan);
		tvCoin = findViewById(R.id.tv_coin);
		btn_play=this.findViewById(R.id.btn_play);
		btn_jifen = findViewById(R.id.gamebtn_jifen);
	}
	
	private void inputWords() {
		// The loop runs over currentAnStr's length and reads that many characters of result, so
		// result must be at least that long and the pool at most 18 characters. Buttons past the
		// pool keep their layout text.
		String result = DataTools.getRandomString(currentAnStr);
		
		for(int i=0;i < currentAnStr.length();i++){
			inputBtns[i].setText(String.valueOf(result.charAt(i)));
		}
	}
	
	private void showAnswBtns(){
		// All 7 slots are hidden first, and then the first resultNum are shown empty. For
		// resultNum 4, slots 0 to 3 show and slots 4 to 6 stay gone.
		for(int j = 0;j<answBtns.length;j++){
			answBtns[j].setVisibility(View.GONE);
		}
		
		
		for(int i =0;i < resultNum;i++){
			answBtns[i].setVisibility(View.VISIBLE);
			answBtns[i].setText("");
		}
	}
	private void initSetListener() {
		// Display is one-based, so currentGread 0 and currentGuan 4 show as "1-5".
		tvGuan.setText((currentGread+1)+"-"+(currentGuan+1));
		tvCoin.setText(""+currentCoin);


		
		for(int i = 0;i < inputBtns.length;i++){
			inputBtns[i] = this.findViewById(inputBtnsID[i]);
			inputBtns[i].setOnClickListener(this);
		}
		
		for(int i = 0;i < answBtns.length;i++){
			answBtns[i] = this.findViewById(answBtnsID[i]);
			answBtns[i].setOnClickListener(this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		
		// Starts MainActivity with CLEAR_TOP and still calls super, so the default back handling
		// also runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.setClass(GameActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		String answer = "";
		int btnID = v.getId();
		
		for(int i = 0;i < inputBtnsID.length;i++){
			if(btnID == inputBtnsID[i]){
				
				// Filling any slot but the last: the character goes into the first empty slot
				// among 0..answerIndex. Because answerIndex slots are filled, at least one of
				// those answerIndex+1 slots is empty, which also fills gaps left by earlier
				// removals.
				if(answerIndex < resultNum - 1){
					inputBtns[i].setVisibility(View.INVISIBLE);
					for(int j =0;j <= answerIndex;j++){
						if(answBtns[j].getText().toString().equals("")){
							answBtns[j].setText(inputBtns[i].getText().toString());
							
							
							break;
						}
					}
					
					answerIndex++;
					
				}
				else if(answerIndex == (resultNum - 1)){
					// This tap fills the last slot; afterwards all resultNum slots are joined and
					// compared. With resultNum 3, taps at answerIndex 0 and 1 fill two slots, and
					// the third tap, at 2, triggers the check.
					inputBtns[i].setVisibility(View.INVISIBLE);
										
					for(int j =0;j <= answerIndex;j++){
						if(answBtns[j].getText().toString().equals("")){
							answBtns[j].setText(inputBtns[i].getText().toString());
							
							
							break;
						}
					}
					
					
					for(int j =0;j <=answerIndex;j++){
						answer += answBtns[j].getText().toString().trim();
					}
					
					// On a match the player is stopped and released before GuoGuanActivity opens
					// with both indices, the coin count and the answer.
					if(currentAnswer.equals(answer)){
						
						stopMusic();
						handlePass();
						Intent intent = new Intent();
						Bundle data = new Bundle();
						data.putInt("currentGread", currentGread);
						data.putInt("currentGuan", currentGuan);
						data.putInt("currentCoin", currentCoin);
						data.putString("currentAnswer", currentAnswer);
						intent.putExtras(data);
						intent.setClass(this,GuoGuanActivity.class);
						startActivity(intent);
					}
					else{
						Toast.makeText(this, "猜错了", Toast.LENGTH_SHORT).show();
					}
					
					// The count also rises to resultNum on a wrong guess. Later input taps then
					// match neither branch and are ignored until a slot is emptied.
					answerIndex++;
				}
			}
		}
		
		
		
		// Tapping a filled answer slot returns its character to the input buttons
		for(int i = 0;i < currentAnswer.length();i++){
			// The loop bound is the answer length, so only visible slots react. The character
			// returns to the first hidden input button holding the same text; with repeated
			// characters this may be a different button than the one tapped, but it shows the same
			// character.
			if(btnID == answBtnsID[i]){
				String text = answBtns[i].getText().toString();
				
				for(int j = 0;j < inputBtnsID.length;j++){
					if(inputBtns[j].getText().toString().equals(text) && 
							inputBtns[j].getVisibility() == View.INVISIBLE){
						answBtns[i].setText("");
						
						answerIndex--;
						
						inputBtns[j].setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}
	}
	
	public void onClickCoin(View v)
	{
		// This and onClickFree both open ShopActivity.
		Intent shopIntent=new Intent();
		shopIntent.setClass(this,  ShopActivity.class);
		this.startActivity(shopIntent);
	}
	public void onClickFree(View v)
	{
		Intent lijiIntent = new Intent();
		lijiIntent.setClass(this,  ShopActivity.class);
		this.startActivity(lijiIntent);
	}
	public void onClickSetRingTone(View v)
	{
		// Without leave to write system settings, the settings page for this app is opened instead.
		if(!Settings.System.canWrite(this)){
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			return;
		}
		// Creates a MediaStore audio entry flagged as a ringtone and named after the current
		// asset, then writes the asset's bytes into it.
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, DataTools.currentSongNameIndex);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		try (InputStream in = getAssets().open(DataTools.currentSongNameIndex);
				OutputStream out = getContentResolver().openOutputStream(uri)) {
			// Copies in 4096-byte chunks until read returns -1. An IOException returns before the
			// default ringtone is changed, so no toast shows.
			byte[] buffer = new byte[4096];
			int len;
			while((len = in.read(buffer)) != -1){
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
		Toast.makeText(this, "已设为铃声", Toast.LENGTH_SHORT).show();
	}
	
	public void onClickHelp(View v){
		
		// Coins are re-read from storage rather than taken from the field. With 12 coins the hint
		// runs and 7 is saved and shown; with 4, the dialog appears instead.
		currentCoin = DataTools.loadCoinData(this);
		if(currentCoin >= HelpCoinCost){
			// Writes the whole answer into the slots, then leaves by the same path as a correct
			// guess.
			char[] w = currentAnswer.toCharArray();
			
			for(int i =0;i < resultNum;i++){
				answBtns[i].setText(String.valueOf(w[i]));
			}
			
			currentCoin -= HelpCoinCost;
			
			DataTools.saveCoinData(this, currentCoin);
			tvCoin.setText(""+currentCoin);
			stopMusic();
			handlePass();
			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putInt("currentGread", currentGread);
			data.putInt("currentGuan", currentGuan);
			data.putInt("currentCoin", currentCoin);
			data.putString("currentAnswer", currentAnswer);
			intent.putExtras(data);
			intent.setClass(this,GuoGuanActivity.class);
			startActivity(intent);
		}
		else{
			CustomDialog.Builder builder = new CustomDialog.Builder(GameActivity.this);
			builder.setMessage("金币不足5啦！前去获取金币");
			builder.setTitle("温馨提示");
			
			builder.setPositiveButton("现在就去", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which)
				{
					Intent lijiIntent = new Intent();
					lijiIntent.setClass(GameActivity.this,  ShopActivity.class);
					GameActivity.this.startActivity(lijiIntent);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("稍后再去", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	public void onClickPlay(View v){
		// Toggles playback: a playing player pauses, and any other non-null player starts. With no
		// player, for example after stopMusic released it, nothing happens.
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			if(mediaPlayer != null){
				mediaPlayer.pause();
			}
		}
		else{
			if(mediaPlayer != null){
				mediaPlayer.start();
			}
		}
	}
	
	private void prepareMusic(Context context,String path){
		
		// An existing player is reused; stop and reset bring it back to the idle state that
		// setDataSource needs.
		if(mediaPlayer == null){
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.stop();
		mediaPlayer.reset();
		
		AssetManager am = context.getAssets();
		
		try (AssetFileDescriptor afd = am.openFd(path)) {
			// The asset is read at its offset and length inside the packaged file, and prepare
			// blocks until the player is ready.
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mediaPlayer.prepare();
			
			// Hardware volume keys then adjust the music stream while this activity is shown.
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
			mediaPlayer.start();
			
		} catch (IOException e) {
			
			// The error is only printed, and the round continues without this song playing.
			e.printStackTrace();
		}
	}
	
	private void stopMusic(){
		// On level index 19 the player is stopped, released and the reference dropped. Otherwise it
		// is only stopped and stays reusable.
		if(currentGuan == 19){
			if(mediaPlayer != null){
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}else{
			if(mediaPlayer != null){
				mediaPlayer.stop();
			}
		}
	}
	
	private void handlePass(){
		// Clearing the flag ends the polling thread once its current sleep finishes.
		DrawThreadFlag=false;
		
		if(mediaPlayer != null){
			
			// If stop or release throws, the exception is printed and mediaPlayer keeps its
			// reference.
			try{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			catch(Exception e){
				e.printStackTrace();
			}
		       
		}
	}
	
	@Override
	protected void onDestroy(){
		
		// On index 19, stopMusic has already released and nulled the player, so the block below is
		// skipped.
		this.stopMusic();
		DrawThreadFlag=false;
		destroySomeAdView();
		if(mediaPlayer != null){
			
			try{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			catch(Exception e){
				e.printStackTrace();
			}
		       
		}
			super.onDestroy();
	
	}
	
	@Override
	protected void onResume() {
		// Coins are re-read each time the activity comes to the front, so the shown count matches
		// storage.
		currentCoin = DataTools.loadCoinData(this);
		tvCoin.setText(""+currentCoin);

		super.onResume();
	}
}
