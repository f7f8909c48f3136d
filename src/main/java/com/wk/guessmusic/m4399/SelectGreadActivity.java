/*
 * Shows one grid cell per entry of GreadData.imageIds, with the images set by design() from the
 * saved highest unlocked group. Tapping a cell at or below that saved index opens
 * SelectGuanActivity with the position passed as currentGread. Tapping a later cell only shows a
 * toast.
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

public class SelectGreadActivity extends Activity {
	
	private GridView gridView;
	//存储记录
	private int highGread=0;
	
	private GreadData greadData;


	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gread);
		//获取最高记录
		highGread=DataTools.loadHighGreadData(this);
		gridView=findViewById(R.id.gread_gridView);
		
		// 生成图片
		greadData = new GreadData();
		// 初始化图片
		greadData.design(highGread);
		// 分配数据适配器
		List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < greadData.imageIds.length; i++) {
			Map<String, Object> listem = new HashMap<String, Object>();
			listem.put("image", greadData.imageIds[i]);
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
				
				// Positions are zero-based and compared directly with the saved value. With
				// highGread 2, cells 0, 1 and 2 open and cell 3 shows the locked message.
				if(position>highGread)
				{
					Toast.makeText(SelectGreadActivity.this,
							"本关暂未解锁，请先通过前面的关卡", Toast.LENGTH_SHORT).show();
				}
				else
				{
					//加载关卡
					Intent intent=new Intent();
					Bundle bd=new Bundle();
					// The key must match the one SelectGuanActivity reads with getIntExtra;
					// otherwise that screen falls back to group 0.
					bd.putInt("currentGread", position);
					intent.putExtras(bd);
					
					intent.setClass(SelectGreadActivity.this, SelectGuanActivity.class);
					startActivity(intent);
				}
				
			}
			
		});	
		
		
	}
}
