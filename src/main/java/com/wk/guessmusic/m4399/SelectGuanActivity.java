/*
 * Shows the stages of one group. The group index arrives as the currentGread extra, and the saved
 * highest stage for that group is loaded. GuanData.design then builds one image per grid cell from
 * that value. Tapping an unlocked cell starts GameActivity with both the group and the stage
 * position.
 */
package com.wk.guessmusic.m4399;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectGuanActivity extends Activity{
	
	private int currentGread=0;//当前某个大关卡
	private int highGuan=0;
	
	GridView gridView;
	private GuanData guanData;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guan);
		//获取当前大关卡
		Intent intent = getIntent();
		// A missing extra means group 0, so a launch without it shows the first group's stages.
		currentGread = intent.getIntExtra("currentGread", 0);
		//读档
		highGuan = DataTools.loadHighGuanData(this, currentGread);
		gridView = findViewById(R.id.guan_gridView);
		// 生成图片
		guanData = new GuanData();
		// 初始化图片
		guanData.design(highGuan);
		// 分配数据适配器
		List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < guanData.imageIds.length; i++) {
			Map<String, Object> listem = new HashMap<String, Object>();
			listem.put("image", guanData.imageIds[i]);
			listems.add(listem);
		}
		// 分配适配器给gridView
		SimpleAdapter adapter = new SimpleAdapter(this, 
				listems, 
				R.layout.grideview_list_item,
				new String[] { "image" }, 
				new int[] { R.id.gridview_image });
		// 将适配器加载到gridview
		gridView.setAdapter(adapter);
		
		//设置监听器
		gridView.setOnItemClickListener(new  AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The same rule applies as on the group grid: with highGuan 3, stages 0 to 3 open
				// and stage 4 shows the locked toast.
				if(position>highGuan)
				{
					Toast.makeText(SelectGuanActivity.this,
							"本关暂未解锁，请先通过前面的关卡", Toast.LENGTH_SHORT).show();
				}
				else
				{
					//加载关卡
					Intent intent=new Intent();
					Bundle bd=new Bundle();
					// GameActivity receives the group under currentGread and the zero-based stage
					// under currentGuan.
					bd.putInt("currentGread", currentGread);
					bd.putInt("currentGuan", position);
					intent.putExtras(bd);
					
					intent.setClass(SelectGuanActivity.this, GameActivity.class);
					startActivity(intent);
				}
				
			}
			
		});	
		
	}

}
