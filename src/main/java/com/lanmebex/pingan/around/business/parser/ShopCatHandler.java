/*
 * SAX handler that builds a two-level category tree from a category-list response. A cl element
 * met while no parent c is open starts a new top-level list. A cl met inside an open parent c
 * switches to child mode, where each c becomes a subcategory of that parent. Leaf elements fill
 * whichever bean is current, parent or child, depending on isCurrentChild. Unlike the other
 * handlers, the buffer is cleared after every end tag. The result is read from catlist.
 */
package com.lanmebex.pingan.around.business.parser;

import com.lanmebex.pingan.around.business.bean.ShopCatBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShopCatHandler extends DefaultHandler{
	//返回信息结果
	private boolean in_biz_categories_v_2_1  =false;
	//分类
	private boolean in_cl_parent=false;
	private boolean in_c_parent=false;//父分类
	//自己的子分类列表
	private boolean in_cl_child=false;
	//将该分类视为一个子分类
	private boolean in_c_child=false;
	//子分中id
	private boolean in_i =false;
	//子分类名
	private boolean in_n  =false;
	//子分中的图片
	private boolean in_img=false;
	//子分中 父分类id
	private boolean in_pi=false;
	//count
	private boolean in_cc=false;
	//用于标识当前是否正在解析子分类
	boolean isCurrentChild  =false;
	//解析的数据
	private ShopCatBean catBean = new ShopCatBean();
	/**
	 * The subcategory being filled. It is created at each c start in child mode and attached to
	 * catBean's childList when that c ends.
	 */
	private ShopCatBean childBean = new ShopCatBean();
	/**
	 * Top-level categories in document order, each carrying its own childList. It is replaced at
	 * every cl start outside a parent c.
	 */
	public ArrayList<ShopCatBean> catlist= new ArrayList<ShopCatBean>();
	//buffer
	private StringBuffer buffer =new StringBuffer(); 
	
	public ShopCatHandler(){
	}
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	if("biz_categories_v_2_1".equals(localName)){
    		in_biz_categories_v_2_1=true;
    	}else if("cl".equals(localName)){
    		// in_c_parent is still true while inside a parent's c, so a nested cl here means
    		// subcategories. For example, <cl><c><i>1</i><cl><c><i>2</i></c></cl></c></cl> gives
    		// catlist one bean with id 1, whose childList holds one bean with id 2.
    		if (in_c_parent){//在父分类下面找到子分类
    			isCurrentChild=true;
    			in_cl_child=true;
    		}
    		else
    		{
    			catlist  =new ArrayList<ShopCatBean>();
    			in_cl_parent = true;
    		}
    	}else if("c".equals(localName)){
    		if (isCurrentChild){
    			childBean = new ShopCatBean(); 
    			in_c_child=true;
    		}else
    		{
    			catBean = new ShopCatBean();
    			in_c_parent  =true;
    		}
    	}else if("i".equals(localName)){
    		in_i =true;
    	}else if("n".equals(localName)){
    		in_n=true;
    	}else if("img".equals(localName)){
    		in_img = true;
    	}else if("pi".equals(localName)){
    		in_pi = true;
    	}else if("cc".equals(localName)){
    		in_cc=true;
    	}
    }
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (in_n || in_i||in_img || in_pi || in_cc)
           buffer.append(ch, start, length);
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    	if("biz_categories_v_2_1".equals(localName)){
    		in_biz_categories_v_2_1=false;
    	}
    	// The mode checked here decides which bean receives the leaf values. Closing the inner cl
    	// resets the mode, so the parent's later leaves and its closing c go back to catBean.
    	if (isCurrentChild){ 
    		if("cl".equals(localName)){
    			isCurrentChild=false;
    			in_cl_child=false; 
    		}else if ("c".equals(localName)){
    			// Adds the child to the parent that is currently open, which is why a subcategory
    			// list has to appear inside its parent's c element.
    			catBean.childList.add(childBean);
    			in_c_child=false;
    		}else if ("i".equals(localName)){
    			childBean.id= buffer.toString().trim();
    			in_i =false;
    		}else if ("n".equals(localName)){
    			childBean.name = buffer.toString().trim();
    			in_n =false;
    		}else if("img".equals(localName)){
    			childBean.img = buffer.toString().trim();
    			in_img = false;
    		}else if("pi".equals(localName)){
    			childBean.pi = buffer.toString().trim();
    			in_pi = false;
    		}else if("cc".equals(localName)){
    			childBean.cc = buffer.toString().trim();
    			in_cc =false;
    		}
    	}else{//标识正在解析第一层
    		if("cl".equals(localName)){
    			in_cl_parent=false;
    		}else if ("c".equals(localName)){
    			// The parent is added when its c closes, so its fields and all of its children are
    			// already in place.
    			catlist.add(catBean);
    			in_c_parent=false;
    		}else if ("i".equals(localName)){
    			catBean.id= buffer.toString().trim();
    			in_i =false;
    		}else if ("n".equals(localName)){
    			catBean.name = buffer.toString().trim();
    			in_n =false;
    		}else if("img".equals(localName)){
    			catBean.img = buffer.toString().trim();
    			in_img = false;
    		}else if("pi".equals(localName)){
    			catBean.pi = buffer.toString().trim();
    			in_pi = false;
    		}else if("cc".equals(localName)){
    			catBean.cc = buffer.toString().trim();
    			in_cc =false;
    		}
    	}
    	// Cleared after every end tag, not just after leaf tags, so no text carries over from one
    	// element to the next.
    	buffer.setLength(0);
    }
}
