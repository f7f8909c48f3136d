package com.wk.guessmusic.m4399;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RandomArray
{
	
	//获取随机的十八个文字
	private static final int TEXTNUM=18;
	
	/**
	 * Returns 18 entries: each character of answer plus 18 - answer.length() distinct picks from txt,
	 * shuffled together. answer must be at most 18 characters, and txt must hold at least that many
	 * picks.
	 */
	public List listWords(InputStream inputstream,String answer)
	{
		List listTxt=new ArrayList<String>();
		//加载字库
		String[] txt=txtReader.getString(inputstream);

		
		//确定生成随机数的个数
		 int randomCount=TEXTNUM-answer.length();

		 int i,j;
		 int inum;
		 int index;
		 String [] arr=new String[randomCount];
		 int rand=(int) (Math.random()*100);
		 //定义随机生成的随机数
		 Random random=new Random(rand);
		 List<String> list=new ArrayList<String>();
		 
		 //将待猜字添加到列表中
		 char[]c=answer.toCharArray();
		 for(i=0;i<c.length;i++)
		 {
			 list.add(String.valueOf(c[i]));
		 }
		//生成随机字
		  for(j=0;j<randomCount;j++)//j表示从字库数组中随机字的个数
		  {
		   // Only the first txt.length - j slots still hold unpicked entries. Picked ones are
		   // removed by shifting the rest left, so txt is modified.
		   inum=random.nextInt(txt.length-j);
		   index=inum;
		   arr[j]=txt[index];
		   for(index=inum;index<(txt.length-j-1);index++)
		   {
		    txt[index]=txt[index+1];//后面的字前移，去掉已选的字
		   }
		  }
		
		
		 //将随机生成的字添加到列表中
		for(i=0;i<randomCount;i++)
		{
			 list.add(arr[i]);
		}
		//加入列表
		listTxt.addAll(list);
		//补足十八个字
		while(listTxt.size()!=TEXTNUM)
		{
			index=(int) (Math.random()*200);
			listTxt.add(txt[index]);
		}
		
		//随机排序
		Collections.shuffle(listTxt);
		return listTxt;
	}
	//获取不重复的随机数
	public static List<Integer> listGreadRandom(int ran_all)
	{
		Random random=new Random();
		List<Integer> list=new ArrayList<Integer>();
		// Builds a random ordering of 0..ran_all-1. A ran_all of 0 or less returns an empty list.
		while(list.size()<ran_all)
		{
			int i=random.nextInt(ran_all);
			if(!list.contains(i))
				list.add(i);
		}
		
		return list;
		
	}
	TxtReader txtReader=new TxtReader();

}
