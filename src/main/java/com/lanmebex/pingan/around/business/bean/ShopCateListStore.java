/*
 * Builds a fixed, locally configured list of shop categories once, when the class is first loaded,
 * and hands out that list. The categories include catering, parking, fuel stations, banks, ATMs
 * and hospitals. Each entry gets only a name, a server-side category id string and a drawable
 * resource id. img, pi and cc stay empty, and childList stays empty, so entries here never have
 * subcategories. The constructor does nothing, and all access goes through the static field or
 * getList.
 */
package com.lanmebex.pingan.around.business.bean;

import java.util.ArrayList;

/**
 * 商家分类列表---biz_categories_v_2_1
 */
public class ShopCateListStore {
	/**
	 * Shared by every caller, because the static initializer fills it exactly once, with 16
	 * entries in insertion order. Adding to it or removing from it anywhere changes what all later
	 * callers see.
	 */
	public static ArrayList<ShopCatBean> shopCatListStore =new ArrayList<ShopCatBean>();
 static{

	 // Each block follows the same pattern: create a bean, set its name, id and drawable, then
	 // append it. The append is what fixes the entry's position, so the first category added ends
	 // up at index 0.
	 ShopCatBean shopCat1= new ShopCatBean();
	 shopCat1.name="餐饮";
	shopCat1.id="151";
	 shopCat1.res=com.lanmebex.pingan.abc.R.drawable.cate_img0;
	 shopCatListStore.add(shopCat1); 
	 ShopCatBean shopCat2= new ShopCatBean();
	 shopCat2.name="停车场";
	shopCat2.id="514";
	 shopCat2.res=com.lanmebex.pingan.abc.R.drawable.cate_img1;
	 shopCatListStore.add(shopCat2);
	 ShopCatBean shopCat3= new ShopCatBean();
	 shopCat3.name="加油站";
	shopCat3.id="3";
	 shopCat3.res=com.lanmebex.pingan.abc.R.drawable.cate_img2;
	 shopCatListStore.add(shopCat3);
	 ShopCatBean shopCat4= new ShopCatBean();
	 shopCat4.name="超市";
	 shopCat4.id="225";
	 shopCat4.res=com.lanmebex.pingan.abc.R.drawable.cate_img3;
	 shopCatListStore.add(shopCat4);
	 ShopCatBean shopCat5= new ShopCatBean();
	 shopCat5.name="便利店";
	 shopCat5.id="209";
	 shopCat5.res=com.lanmebex.pingan.abc.R.drawable.cate_img4;
	 shopCatListStore.add(shopCat5);
	 ShopCatBean shopCat6= new ShopCatBean();
	 shopCat6.name="银行";
	 shopCat6.id="526";
	 shopCat6.res=com.lanmebex.pingan.abc.R.drawable.cate_img5;
	 shopCatListStore.add(shopCat6);
	 ShopCatBean shopCat7= new ShopCatBean();
	 shopCat7.name="ATM";
	 shopCat7.id="566";
	 shopCat7.res=com.lanmebex.pingan.abc.R.drawable.cate_img6;
	 shopCatListStore.add(shopCat7);
	 ShopCatBean shopCat8= new ShopCatBean();
	 shopCat8.name="公共厕所";
	 shopCat8.id="659";
	 shopCat8.res=com.lanmebex.pingan.abc.R.drawable.cate_img7;
	 shopCatListStore.add(shopCat8);
	 ShopCatBean shopCat9= new ShopCatBean();
	 shopCat9.name="医院";
	 shopCat9.id="356";
	 shopCat9.res=com.lanmebex.pingan.abc.R.drawable.cate_img8;
	 shopCatListStore.add(shopCat9);
	 ShopCatBean shopCat10= new ShopCatBean();
	shopCat10.name="药店";
	shopCat10.id="395";
	 shopCat10.res=com.lanmebex.pingan.abc.R.drawable.cate_img9;
	 shopCatListStore.add(shopCat10);
	 ShopCatBean shopCat11= new ShopCatBean();
	shopCat11.name="酒 吧";
	shopCat11.id="361";
	 shopCat11.res=com.lanmebex.pingan.abc.R.drawable.cate_img10;
	 shopCatListStore.add(shopCat11);
	 ShopCatBean shopCat12= new ShopCatBean();
	shopCat12.name="咖啡厅";
	shopCat12.id="190";
	 shopCat12.res=com.lanmebex.pingan.abc.R.drawable.cate_img11;
	 shopCatListStore.add(shopCat12);
	 ShopCatBean shopCat13= new ShopCatBean();
	shopCat13.name="购物";
	shopCat13.id="201";
	 shopCat13.res=com.lanmebex.pingan.abc.R.drawable.cate_img12;
	 shopCatListStore.add(shopCat13);
	 ShopCatBean shopCat14= new ShopCatBean();
	shopCat14.name="公园";
	shopCat14.id="384";
	 shopCat14.res=com.lanmebex.pingan.abc.R.drawable.cate_img13;
	 shopCatListStore.add(shopCat14);
	 // The variable names skip from shopCat14 to shopCat16, but the list itself has no gap: this
	 // entry sits at index 14.
	 ShopCatBean shopCat16= new ShopCatBean();
	shopCat16.name="住宿";
	shopCat16.id="405";
	 shopCat16.res=com.lanmebex.pingan.abc.R.drawable.cate_img14;
	 shopCatListStore.add(shopCat16);
	 ShopCatBean shopCat17= new ShopCatBean();
	shopCat17.name="平安网点";
	shopCat17.id="605";
	 shopCat17.res=com.lanmebex.pingan.abc.R.drawable.cate_img15;
	 shopCatListStore.add(shopCat17);  
 }
 public ShopCateListStore(){

 }
 /**
  * 自主配置的分类列表
  */
 public static ArrayList<ShopCatBean> getList(){
	 // Returns the same list instance every call, not a copy, so callers must not modify it unless
	 // they mean to change the configuration for everyone.
	 return shopCatListStore;
 }
}
