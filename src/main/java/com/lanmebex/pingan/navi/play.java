/*
 * Turns a stream of GPS readings into voice-prompt text for a route held as a list of Step
 * objects. initPlay must be called first with the route. Each reading then goes to
 * getPlayText_Interface, which uses getDriveLine to pick the current step, projects the position
 * onto that step with getPointToLineDistance or, for winding steps, getDriveLineSegment, and then
 * returns a start instruction, a distance-tier prompt from getPlayText, the arrival message or
 * "-1" for off route. State kept across calls is the step index, the time of the last prompt, the
 * off-route counter and the played flags stored on each Step, which stop a prompt from repeating.
 * Distances and bearings come from the flat approximations in getDistance and getBearing.
 */
package com.lanmebex.pingan.navi;

import com.lanmebex.pingan.navi.bean.Step;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 导航播报
 * **/
public class play {

	//终点消息播报
	public static final String END="您已到达终点，欢迎您再次使用平安平安随行语音导航服务！" ;
	//点目标点距离
	private static final Integer TARGET_RADIUS=50 ; 
	//短时间播报等待
	private static final Integer WAIT_TIMER=20000 ;   //单位毫秒  
	//计算好的路线方案
	private List<Step>  lineNodeList = new ArrayList<>(); 
	//目标点
	public Integer targetNode = 0 ;
	//上次播报时间
	private Date  lastPlayTime = new Date() ; 
	//离航计数器
	private Integer errorNum = 0 ;
	
	/**
	 * Stores the route by reference and resets the step index, the prompt timer and the off-route
	 * counter. The played flags live on the Step objects and are not cleared here, so a reused
	 * list keeps its earlier prompts marked. This must run with a non-empty list before
	 * getPlayText_Interface, which reads lineNodeList.get(targetNode) at once.
	 */
	public  void initPlay( List<Step>  lineNodeList ){
		this.lineNodeList = lineNodeList ; 
		this.lastPlayTime = new Date();
		this.targetNode = 0 ;
		this.errorNum = 0 ;
	}

	
	/**
	 * 核心业务调用接口
	 * 输入 gps经度、维度、速度、方位角
	 * 输出 播报内容，"-1"表示离航
	 * */
	public  String getPlayText_Interface( double gpsLong , double gpsLat , double gpsSpeed , double gpsBearing ){
		// An empty string means nothing is spoken for this reading; "-1" signals off route.
		String playText="" ;
		//获得当前处在哪个线路上
		this.targetNode =getDriveLine( gpsLong , gpsLat , gpsBearing );
		//结果依次为：是否在线上(1在线上，0不在)、到线距离、投影点纬度、投影点经度
		String inLineStr = getPointToLineDistance( Double.valueOf(lineNodeList.get(targetNode).getStart_location().getLng()),
				   									   Double.valueOf(lineNodeList.get(targetNode).getStart_location().getLat()),
				   									   Double.valueOf(lineNodeList.get(targetNode).getEnd_location().getLng()),
				   									   Double.valueOf(lineNodeList.get(targetNode).getEnd_location().getLat()), 
				   									   gpsLong , gpsLat) ;
		// The projection result is "inLine,distance,lat,lng", with latitude before longitude, so
		// index 2 is latitude and index 3 is longitude.
		double correctLat=Double.parseDouble(inLineStr.split(",")[2]);
		double correctLong=Double.parseDouble(inLineStr.split(",")[3]);
		double correctDistance=Double.parseDouble(inLineStr.split(",")[1]);
		// 1 means the foot of the perpendicular fell inside the step's straight start–end segment;
		// 0 means it was clamped to the nearer end.
		Integer correctInLine=Integer.parseInt(inLineStr.split(",")[0]);
		
		//获取停留点位置
		double prevLong = Double.valueOf(lineNodeList.get(this.targetNode).getStart_location().getLng());   //起始停留点坐标
		double prevLat = Double.valueOf(lineNodeList.get(this.targetNode).getStart_location().getLat());
		double targetLong = Double.valueOf(lineNodeList.get(this.targetNode).getEnd_location().getLng());   //停留点坐标
		double targetLat = Double.valueOf(lineNodeList.get(this.targetNode).getEnd_location().getLat());
		// A next point of (0.0, 0.0) marks the last step, and getPlayText tests both values for
		// zero to switch to arrival wording.
		double nexttargetLong = 0.0 ;   //下一停留点坐标
		double nexttargetLat =0.0 ;
		if(this.targetNode < lineNodeList.size()-1 ){
			nexttargetLong = Double.valueOf(lineNodeList.get(this.targetNode+1).getEnd_location().getLng());
			nexttargetLat = Double.valueOf(lineNodeList.get(this.targetNode+1).getEnd_location().getLat());	
		}
		//当前方案距离
		double stepDistance = Math.round( Double.parseDouble(lineNodeList.get(this.targetNode).getDistance().getValue()));
		//目标点方位角
		double targetBearing=getBearing(prevLong, prevLat, targetLong, targetLat);  // 前点到目标点计算角度
		//路线方向
		double correctBearing=getBearing(correctLong,correctLat,targetLong,targetLat);  // 投影点到目标点计算角度
		//GPS行车方向
		double gps2targetBearing=getBearing(gpsLong, gpsLat, targetLong, targetLat);  // gps到目标点计算角度
		//投影点到起始点距离
		double startDistance = Math.round(getDistance(prevLong, prevLat, correctLong, correctLat));
		//投影点到终点距离  
		double targetDistance = Math.round(getDistance(correctLong, correctLat, targetLong, targetLat));
		//距离目标点
		double nodeDistance = Math.round( Double.parseDouble(lineNodeList.get(this.targetNode).getDistance().getValue()));
		//计算投影偏差判断是否在线
		int correctDistanceLimit=getCorrectDistanceLimit(lineNodeList.get(this.targetNode).getGrade());
		//投影距离之和与方案距离偏差较大时，改用详细坐标串定位
		if ((startDistance+targetDistance)/nodeDistance<0.8){
			//每次取得不同路段的坐标串
			inLineStr =getDriveLineSegment(lineNodeList.get(this.targetNode).getCoors() ,gpsLong,gpsLat );
			// This runs only when the projected start and end distances add up to under 80% of the
			// step's route length, for example 350 m + 250 m on a 1000 m step gives 0.6. The
			// detailed result has a fifth field, the bearing of the nearest sub-segment, which
			// replaces the straight-line bearing. An empty result, returned when the coordinate
			// string has fewer than two points, leaves the straight-line values in place.
			if (inLineStr!=""){
				correctDistance=Double.parseDouble(inLineStr.split(",")[1]);
				correctLat=Double.parseDouble(inLineStr.split(",")[2]);
				correctLong=Double.parseDouble(inLineStr.split(",")[3]);
				correctBearing=Double.parseDouble(inLineStr.split(",")[4]);
				//投影点到停留点距离
				startDistance = Math.round(getDistance(prevLong, prevLat, correctLong, correctLat));
				//点到目标距离
				targetDistance = Math.round(getDistance(correctLong, correctLat, targetLong, targetLat));	
			}
		}
		
		// The branch tests correctInLine from the straight start–end projection. The refinement
		// above updates distance, position and bearing, but not this flag.
		if (correctInLine==1){ //在导航线路上
			// Mid-step case: the position is close enough to the road for its grade and more than
			// 50 m from both ends of the step. The step instruction is spoken once, and later
			// readings go to the distance-tier prompts.
			if (correctDistance<correctDistanceLimit&& startDistance>50 && targetDistance>50){ //不在等待点上且没有到路口  播报路口信息
				//如果没有播报过开头提示音
				if(! isVoicePlayed(this.targetNode, 0)){
					//播报：前方路名-方向-路名-方向
					playText = getVoiceText(this.targetNode  , 0 );
					setVoicePlayed(this.targetNode, 0);
				}else{
					//根据间隔距离求最合适的语音播报
					Integer currPlayDistance = getVoiceDistance(lineNodeList.get(this.targetNode).getGrade() , nodeDistance , targetDistance);
					// getPlayText marks the tier as played itself when it speaks, so the flag is
					// not set here.
					if (! isVoicePlayed(this.targetNode,currPlayDistance) ){
						playText = getPlayText(targetLong, targetLat, nexttargetLong, nexttargetLat, correctLong, correctLat  , this.targetNode , currPlayDistance);
					}   
					errorNum=0;
				}
			}else if (startDistance<50){ //在等待点上 
				if (correctDistance<correctDistanceLimit){    //投影点在路网上 
					if (! isVoicePlayed(this.targetNode,0) ){
						playText = getVoiceText(this.targetNode, 0 );
						setVoicePlayed(this.targetNode, 0);
					} 
					errorNum=0;
				}else if (Math.abs(targetBearing-gps2targetBearing)<45){    //GPS点在路网上、且方向和路网呈交集  
					if (! isVoicePlayed(this.targetNode,0) ){
						playText = getVoiceText(this.targetNode, 0 );
					}
					setVoicePlayed(this.targetNode, 0);
					errorNum=0;
				}else{  //其他情况为离航
					// Off-route counter: it is tested before it is incremented. Starting from 0,
					// the first four off-route readings raise it to 4, and the fifth returns "-1",
					// resets it to 0 and then counts itself, leaving 1. Branches that judge the
					// position on route reset it to 0.
					if (errorNum>3){
						playText="-1";
						errorNum=0;
					}
					errorNum++;
				}
			}else if (targetDistance<50){  // 接近目标点
				// 并且已是终点，到达终点播报
				if(this.targetNode>= lineNodeList.size()-1){
					// On the last step within 50 m of its end, the arrival text is returned on
					// every such reading, since no played flag guards it.
					playText = "您已到达终点，欢迎您再次使用平安平安随行语音导航服务！";
				}else if (correctDistance<correctDistanceLimit){  //投影点在路网上，不播报
				}else if (Math.abs(targetBearing-gps2targetBearing)<45){   //GPS点在路网上、且方向和路网呈交集  
				}else{
					if (errorNum>3){   //离航
						playText="-1";
						errorNum=0;
					}
					errorNum++;
				}
			}else{  //在非等待点上，进行距离播报
				//根据间隔距离求最合适的语音播报
				if (correctDistance<correctDistanceLimit){   //投影点在路网上，播报
					// Near-road positions reach this inner case only when startDistance or
					// targetDistance is exactly 50 m after rounding, because every other near-road
					// case was handled above. It gives the same tier prompt as the mid-step case.
					Integer currPlayDistance = getVoiceDistance(lineNodeList.get(this.targetNode).getGrade() , nodeDistance , targetDistance);
					if (! isVoicePlayed(this.targetNode,currPlayDistance) ){
						playText = getPlayText(targetLong, targetLat, nexttargetLong, nexttargetLat, correctLong, correctLat  , this.targetNode , currPlayDistance);
					}   
					errorNum=0;
				}else{   //在路网外，需要进一步判断是否跑太远

					// Before the reading counts as off route, it is matched against the step's
					// detailed coordinates. If a sub-segment lies within the limit, nothing is
					// spoken and the counter is left as it is.
					inLineStr =getDriveLineSegment(lineNodeList.get(this.targetNode).getCoors() ,gpsLong,gpsLat );
					if (inLineStr!=""){
						correctDistance=Double.parseDouble(inLineStr.split(",")[1]);
					}
					if (correctDistance>correctDistanceLimit){ //远了 离航
						if (errorNum>3){
							playText="-1";
							errorNum=0;
						}
						errorNum++;
					}
				}
				
			}
				
		}else{ //不在导航线路上
			// The projection fell outside the step's segment and was clamped to an end, but the
			// position is more than 50 m from both ends.
			if (startDistance>50 && targetDistance>50){  //不在等待点上
				if (this.targetNode>= lineNodeList.size()-1){ //已是最后一个方案
					// On the last step, being nearer the end than the start counts as arrival; for
					// example, 400 m from the start and 120 m from the end gives the arrival text.
					if (targetDistance<startDistance){
						playText = "您已到达终点，欢迎您再次使用平安平安随行语音导航服务！";
					}else{
						if (errorNum>3){
							playText="-1";
							errorNum=0;
						}
						errorNum++;
					}
				}else if (correctDistance<correctDistanceLimit){  // 正常路过路口，不播报				
				}else{   //距离超过路网宽度，离航
					if (errorNum>3){
						playText="-1";
						errorNum=0;
					}
					errorNum++;
				}
			}else{ //在等待点上  处理方式都一样,暂不播报提示语
				
				// Within 50 m of an end while off the segment, the same rules apply as above, and
				// a normal pass through a junction is silent.
				if (this.targetNode>= lineNodeList.size()-1){ //已是最后一个方案
					if (targetDistance<startDistance){
						playText = "您已到达终点，欢迎您再次使用平安平安随行语音导航服务！";
					}else{
						if (errorNum>3){
							playText="-1";
							errorNum=0;
						}
						errorNum++;
					}
				}else if (correctDistance<correctDistanceLimit){  // 正常路过路口
				}else {   //离航
					if (errorNum>3){
						playText="-1";
						errorNum=0;
					}
					errorNum++;
				}
			 }
					
		}

		return playText;			  
	}
	
	/**
	 * 结束本次导航，重新计算导航线路
	 * */
	private void reloadNavigation(){
		// This counts the same way as the off-route branches: from 0, the message prints on the
		// fifth consecutive call, and the counter then restarts at 1.
		if (errorNum>3){  //连续超过3次
			System.out.println("偏离航线，结束本次导航，重新计算导航线路");
			errorNum=0;
		}
		errorNum++;
	}

	/**
	 * 根据道路等级、方案距离和到目标点距离确定播报间隔
	 * */
	private Integer getVoiceDistance( String roadGrade , double roadDistance , double targetDistance){
		//按道路等级区分
		if (("主要大街、城市快速路".equals(roadGrade)) || ("城市快速路".equals(roadGrade)) || ("高速公路".equals(roadGrade)) ||  ("国道".equals(roadGrade)) ){
			// For the four fast-road grade strings, steps longer than 5000 m start at the 2000 m
			// tier, steps from 2000 m start at 1000 m, and shorter steps start at 500 m. The tier
			// steps down as the remaining distance passes 1.1 times the next tier; for example, on
			// a 6000 m step, 1500 m left gives 2000, 800 m gives 1000 and 400 m gives 500.
			if (roadDistance>5000){
				if (targetDistance>1100){
					return 2000 ; 
				}else if (targetDistance <=1100 && targetDistance>550){
					return 1000 ; 
				}else if (targetDistance <=550 ){
					return 500 ; 
				}
			}
			if (roadDistance>=2000){
				if (targetDistance>550){
					return 1000 ;  
				}else if (targetDistance <=550 && targetDistance>330){
					return 500 ; 
				}else if (targetDistance <=330 ){
					return 300 ; 
				}
			}
			if (roadDistance<2000){ 
				if (targetDistance>330){
					return 500;
				}else if (targetDistance <=330 ){
					return 300 ; 
				}
			}
		}else if ("主要道路".equals(roadGrade)){ 
			// 主要道路 uses smaller bands: over 2000 m starts at 1000, 800–2000 m starts at 500, and
			// shorter steps start at 300, with step-downs at 550, 330 and 220.
			if (roadDistance>2000){
				if (targetDistance>550){
					return 1000 ; 
				}else if (targetDistance <=550 && targetDistance>330){
					return 500 ; 
				}else if (targetDistance <=330 ){
					return 300 ; 
				}
			}
			if (roadDistance>=800){
				if (targetDistance>330){
					return 500 ; 
				}else if (targetDistance <=330 && targetDistance>220){
					return 300 ; 
				}else if (targetDistance <=220 ){
					return 200 ; 
				}
			}
			if (roadDistance<800){
				if (targetDistance>220){
					return 300;
				}else if (targetDistance <=220){
					return 200 ; 
				}
			}
		}else{
			// All other grades start at 500 when over 1000 m, at 300 from 500 m, and at 200 below
			// that, stepping down at 330, 220 and 110.
			if (roadDistance>1000){
				if (targetDistance>330){
					return 500 ; 
				}else if (targetDistance <=330 && targetDistance>220){
					return 300 ; 
				}else if (targetDistance <=220 ){
					return 200 ; 
				}
			}
			if (roadDistance>=500){
				if (targetDistance>220){
					return 300 ; 
				}else if (targetDistance <=220 && targetDistance>110){
					return 200 ; 
				}else if (targetDistance <=110 ){
					return 100 ; 
				}
			}
			if (roadDistance<500){
				if (targetDistance>110){
					return 200;
				}else if (targetDistance <=110){
					return 100 ; 
				}
			}
		}
		
		// Every band above returns for any finite distance, so this line is reached only with a
		// NaN input.
		return 100 ;   //默认间隔为100米播报
	 }
    
	/**
	 * 获得当前行进的方案
	 * */
	
	private  Integer getDriveLine(double gpsLong , double gpsLat , double gpsBearing ){
		// inLine and toLineDistance hold the latest step's result, and the two min pairs track the
		// best on-segment and best off-segment step seen so far.
		Integer inLine=0;
		Integer toLineDistance =0; 
		boolean mininLine=false;
		boolean minoutLine=false;
		Integer mintoLineDistance= -1 ;
		Integer mintoLineTargetNode= this.targetNode;
		Integer mintoOutLineDistance= -1 ;
		Integer mintoOutLineTargetNode= this.targetNode;
		double mintoLineBearing=0;
		// This becomes true on the first pass, since the loop starts at this.targetNode.
		boolean isChangeNode=false;
			//循环每条线、每个线段判断是否在上
		for( int i = this.targetNode ; i < lineNodeList.size() ; i++){
			//当前方案的距离
			double stepDistance = Double.parseDouble( lineNodeList.get(i).getDistance().getValue() );
			//计算方案起点到终点的直线距离
			double node2Distance=getDistance( Double.parseDouble( lineNodeList.get(i).getStart_location().getLng()) ,Double.parseDouble( lineNodeList.get(i).getStart_location().getLat()) ,Double.parseDouble( lineNodeList.get(i).getEnd_location().getLng()) ,Double.parseDouble( lineNodeList.get(i).getEnd_location().getLat()) );
			//直线距离不足方案距离的80%时，取得详细数据串定位
			if (node2Distance / stepDistance <0.8 ){
				//每次取得不同路段的坐标串
				String inLineStr =getDriveLineSegment(lineNodeList.get(i).getCoors() ,gpsLong,gpsLat );
				// Winding step (straight span under 80% of route length, for example a 700 m span
				// on a 1000 m step): the position is located on the detailed coordinates, and the
				// nearest sub-segment's bearing is used.
				if (inLineStr!=""){
					inLine=Integer.parseInt(inLineStr.split(",")[0]);
					toLineDistance=Integer.parseInt(inLineStr.split(",")[1]);
					//当前方案方位
					mintoLineBearing=Double.parseDouble(inLineStr.split(",")[4]);
					
				}
				
			}else{
				// For a straight enough step, the position is projected on the start–end segment
				// and compared against the bearing from the GPS point to the step end.
				String inLineStr = getPointToLineDistance( Double.valueOf(lineNodeList.get(i).getStart_location().getLng()),
   									   Double.valueOf(lineNodeList.get(i).getStart_location().getLat()),
   									   Double.valueOf(lineNodeList.get(i).getEnd_location().getLng()),
   									   Double.valueOf(lineNodeList.get(i).getEnd_location().getLat()), 
   									   gpsLong , gpsLat) ;
				
				inLine=Integer.parseInt(inLineStr.split(",")[0]);
				toLineDistance=Integer.parseInt(inLineStr.split(",")[1]);
				//当前方案方位
				mintoLineBearing=getBearing(gpsLong,
						gpsLat,
						Double.parseDouble( lineNodeList.get(i).getEnd_location().getLng()),
						Double.parseDouble( lineNodeList.get(i).getEnd_location().getLat()));
				
			}
			//当前目标方案的距离作为初始最小值
			if (i==targetNode){
				// The current step's distance is the bar that both kinds of candidate must meet,
				// so a later step is chosen only if it is at least as close as the current one.
				mintoLineDistance=toLineDistance;
				mintoOutLineDistance=toLineDistance;
				isChangeNode=true;
			}
			
			
			if (inLine==1){
				//根据距离和方向(60度以内)筛选线上的方案
				if (mintoLineDistance>=toLineDistance && ( Math.abs(mintoLineBearing-gpsBearing)<60 || Math.abs(mintoLineBearing-gpsBearing)>300) && isChangeNode){
					mintoLineDistance=toLineDistance;
					mintoLineTargetNode=i;
					mininLine=true;
					toLineDistance=999999;
				}
			}else{
				//找到最近的非线上方案，然后自动修正
				if (mintoOutLineDistance>=toLineDistance && ( Math.abs(mintoLineBearing-gpsBearing)<60 || Math.abs(mintoLineBearing-gpsBearing)>300) && isChangeNode){
					mintoOutLineDistance=toLineDistance;
					mintoOutLineTargetNode=i;
					minoutLine=true;
					toLineDistance=999999;
				}
				
			}
			
		}
		
		//如果在线上，而且比目标点近，则重新定位方案 
		//在线上，而且比目标点远排除，直到在目标点下一个点重新定位
		if ( mininLine){
			if (targetNode != mintoLineTargetNode){
				// A jump of more than one step is taken only when the current step's grade is none
				// of the four fast grades or 主要道路, and only for a jump of exactly two. A jump of
				// one is taken directly.
				if ( (mintoLineTargetNode-targetNode)>1){
					//跨越多个方案时，仅非快速道路且相差小于3个方案才切换
					String nextRodeGrade=lineNodeList.get(targetNode).getGrade();
					if ((!"主要大街、城市快速路".equals(nextRodeGrade)) && (!"城市快速路".equals(nextRodeGrade)) && (!"高速公路".equals(nextRodeGrade)) &&  (!"国道".equals(nextRodeGrade)) && (!"主要道路".equals(nextRodeGrade)) ){
						if ((mintoLineTargetNode-targetNode)<3){
							targetNode = mintoLineTargetNode ;
						}
					}
				}else{
					targetNode = mintoLineTargetNode ;
				}
			}
		}else if (minoutLine){ //在线外
			//在线外，而且比目标点近，按照第一线上点重新获取目标点
			//在线外，而且比目标点远排除，直到在目标点下一个点重新定位
			if ( (mintoOutLineTargetNode-targetNode)>1){
				String nextRodeGrade=lineNodeList.get(targetNode).getGrade();
				if ((!"主要大街、城市快速路".equals(nextRodeGrade)) && (!"城市快速路".equals(nextRodeGrade)) && (!"高速公路".equals(nextRodeGrade)) &&  (!"国道".equals(nextRodeGrade)) && (!"主要道路".equals(nextRodeGrade)) ){
					if ((mintoOutLineTargetNode-targetNode)<3){
						targetNode = mintoOutLineTargetNode ;
					}
				}
			}else{
				// Off-segment matches are used only when no on-segment step passed the filters,
				// and the same jump limits apply.
				targetNode = mintoOutLineTargetNode ;
			}
		}
		
		// The index is also stored in this.targetNode, and it is never lower than on entry.
		return targetNode;
		
	}
	
	/**
	 * 在方案的详细坐标串中定位，返回是否在线上、到线段距离、投影点坐标和线段方位
	 * */
	private  String getDriveLineSegment(String  coordSegs , double gpsLong , double gpsLat ){
		Integer inLine=0;
		Integer minInLine=0;
		Integer mintoLineDistance= -1 ;
		String oLong="";
		String oLat="";
		// Points are separated by ';' and each is "lat,lng", so index 1 is passed as longitude and
		// index 0 as latitude.
		String[] arrCoords=coordSegs.split(";");
		Double inLineBearing=0.0;
		// Each consecutive pair forms a sub-segment: n points give n-1 sub-segments, and fewer
		// than two points give none.
		for( int i = 0 ; i < arrCoords.length-1 ; i++){
			//每段坐标格式为 纬度,经度
			String inLineStr = getPointToLineDistance( Double.parseDouble(arrCoords[i].split(",")[1]),
					Double.parseDouble(arrCoords[i].split(",")[0]),
					Double.parseDouble(arrCoords[i+1].split(",")[1]),
					Double.parseDouble(arrCoords[i+1].split(",")[0]), 
					gpsLong , gpsLat) ;
			
			inLine=Integer.parseInt(inLineStr.split(",")[0]);
			Integer toLineDistance=Integer.parseInt(inLineStr.split(",")[1]);
			// The first sub-segment seeds the result even when the foot lies outside it, so a
			// result exists whenever there is at least one sub-segment.
			if (i==0){
				minInLine = inLine;
				mintoLineDistance = toLineDistance;
				oLat=inLineStr.split(",")[2];
				oLong=inLineStr.split(",")[3];
				inLineBearing=getBearing( Double.parseDouble(arrCoords[i].split(",")[1]),
						Double.parseDouble(arrCoords[i].split(",")[0]),
						Double.parseDouble(arrCoords[i+1].split(",")[1]),
						Double.parseDouble(arrCoords[i+1].split(",")[0]));
			}
			// A later sub-segment replaces the result only when it is strictly closer and the foot
			// falls inside it.
			if (mintoLineDistance>toLineDistance && inLine==1){
				inLineBearing=getBearing( Double.parseDouble(arrCoords[i].split(",")[1]),
						Double.parseDouble(arrCoords[i].split(",")[0]),
						Double.parseDouble(arrCoords[i+1].split(",")[1]),
						Double.parseDouble(arrCoords[i+1].split(",")[0]));
				minInLine = inLine;
				mintoLineDistance = toLineDistance;
				oLat=inLineStr.split(",")[2];
				oLong=inLineStr.split(",")[3];
			}
		}
		// oLat and oLong stay empty only when the loop never ran.
		if (oLat=="" || oLong==""){
			return "";
		}else{
			// These are the same four fields as getPointToLineDistance, plus the chosen
			// sub-segment's bearing as a fifth.
			return  minInLine +","+mintoLineDistance + "," + oLat + "," + oLong +","+inLineBearing.toString(); 
		}
		
	}
	

	/***
	 * 根据道路等级取得判断是否在线的投影偏差阈值
	 * 输入的参数是前进路线的级别
	 * ***/
	private Integer getCorrectDistanceLimit(String nextRodeGrade) {
		// Gives the metre threshold for counting a projected distance as on the road. It is 300
		// for the fast grades; slower grades widen when the next step is faster, so a minor road
		// followed by 主要道路 gives 200.
		if (("主要大街、城市快速路".equals(nextRodeGrade)) || ("城市快速路".equals(nextRodeGrade)) || ("高速公路".equals(nextRodeGrade)) ||  ("国道".equals(nextRodeGrade))) {
			return 300;
		}
		if ("主要道路".equals(nextRodeGrade)) {
			// On the last step there is no next grade to consult.
			if (this.targetNode>=lineNodeList.size()-1){
				return 200;
			}else{
				//下一路段为快速道路时放宽到300米，否则为200米
				nextRodeGrade=lineNodeList.get(targetNode+1).getGrade();
				// The following step is looked up from the field this.targetNode, not from the
				// parameter.
				if (("主要大街、城市快速路".equals(nextRodeGrade)) || ("城市快速路".equals(nextRodeGrade)) || ("高速公路".equals(nextRodeGrade)) ||  ("国道".equals(nextRodeGrade))) {
					return 300;
				}else{
					return 200;
				}
			}
		}
		// Any other grade, including null, ends here, since equals is called on the literals.
		if (this.targetNode>=lineNodeList.size()-1){
			return 100;
		}else{
			nextRodeGrade=lineNodeList.get(targetNode+1).getGrade();
			if (("主要大街、城市快速路".equals(nextRodeGrade)) || ("城市快速路".equals(nextRodeGrade)) || ("高速公路".equals(nextRodeGrade)) ||  ("国道".equals(nextRodeGrade))) {
				return 300;
			}
			if ("主要道路".equals(nextRodeGrade)) {
				return 200;	
			}else{
				return 100;
			}
			
		}


	}


	/**
	 * 判断该点是否播报过
	 * */
	private boolean isVoicePlayed(Integer targetNode  , Integer notifyDistance){
		boolean isPlayVoice = false ;
		// Key 0 is the step's start instruction, and the other keys match the tiers from
		// getVoiceDistance. Any other value reads as not played.
		switch (notifyDistance) {
		  case 0:
			  isPlayVoice = lineNodeList.get(targetNode).isVoice_start();
			  break;
		case 2000:
			isPlayVoice= lineNodeList.get(targetNode).isVoice_2000();
			break;
		case 1000:
			isPlayVoice= lineNodeList.get(targetNode).isVoice_1000();
			break;
		case 500:
			isPlayVoice= lineNodeList.get(targetNode).isVoice_500();
			break;
		case 300:
			isPlayVoice= lineNodeList.get(targetNode).isVoice_300();
			break;
		case 200:
			isPlayVoice= lineNodeList.get(targetNode).isVoice_200();
			break;
		case 100:
			isPlayVoice= lineNodeList.get(targetNode).isVoice_100();
			break;
		default:
			break;
		}
		return isPlayVoice ;
	}

	/**
	 * 处理点已经播报过
	 * */
	private void setVoicePlayed(Integer targetNode  , Integer notifyDistance){
		// Setting an unknown key does nothing, so isVoicePlayed keeps reporting it as not played.
		switch (notifyDistance) {
		  case 0:
			  lineNodeList.get(targetNode).setVoice_start(true);
			  break;
		case 2000:
			lineNodeList.get(targetNode).setVoice_2000(true);
			break;
		case 1000:
			lineNodeList.get(targetNode).setVoice_1000(true);
			break;
		case 500:
			lineNodeList.get(targetNode).setVoice_500(true);
			break;
		case 300:
			lineNodeList.get(targetNode).setVoice_300(true);
			break;
		case 200:
			lineNodeList.get(targetNode).setVoice_200(true);
			break;
		case 100:
			lineNodeList.get(targetNode).setVoice_100(true);
			break;
		default:
			break;
		}
	}
	
	/***
	 * 获得语音播报
	 * */
	private String getVoiceText(Integer targetNode  , Integer isStart){
		String  voiceText ="" ;
		//开头提示语直接使用方案说明
		if (isStart==0){
			// With isStart 0, the step's stored instruction text is used as is; any other value
			// builds a maneuver phrase.
			voiceText = lineNodeList.get(targetNode).getHtml_instructions() ;
		}else{
			//已是最后一个方案
			if (targetNode  >= lineNodeList.size()-1){
				voiceText = "将到达终点" ;
			}else{
				// If both steps share a road name, a "continue along" phrase is produced;
				// otherwise an "enter" phrase is produced. Each begins with the current road and
				// its action.
				if ( lineNodeList.get(targetNode).getRoadname().equals(lineNodeList.get(targetNode+1).getRoadname()) ){
					voiceText =  "从" + lineNodeList.get(targetNode).getRoadname() +  lineNodeList.get(targetNode).getAction() + "," + "继续沿" +lineNodeList.get(targetNode+1).getRoadname()+ "前行"	;		
				}else{
					voiceText =  "从" + lineNodeList.get(targetNode).getRoadname() +  lineNodeList.get(targetNode).getAction() + "," + "进入" +lineNodeList.get(targetNode+1).getRoadname();
				}
			}
		}
		return voiceText ;
	}
	
	/**
	 * 获得播报
	 * **/
	private  String getPlayText(double targetLong, double targetLat , double nexttargetLong , double nexttargetLat  ,double gpsLong , double gpsLat , Integer targetNode  ,Integer playDistance ){
		// gpsLong and gpsLat receive the projected position from getPlayText_Interface, not the
		// raw reading.
		String  playText=""; 
		Date currTime = new Date();
		//方位角
		double currBearing = getBearing(gpsLong, gpsLat, targetLong, targetLat);  // 到达点的方向
		double nextBearing = getBearing(targetLong, targetLat, nexttargetLong, nexttargetLat);  // 下一点的方向
		//距离目标点距离
		double gps2targetDistance = getDistance(gpsLong, gpsLat, targetLong, targetLat);
		//方位角变动 
		double deltaBearing = currBearing-nextBearing ;
		//取得距离值，四舍五入十位
		Long intDistance = Math.round(gps2targetDistance/10)*10 ;
		//取得距离值
		Long targetDistance = Math.round(getDistance(gpsLong, gpsLat, targetLong, targetLat)) ;
		// intDistance rounds to the nearest ten (347 m → 350). The prompts below built with
		// Math.round(x/10)*10 divide a Long first and so truncate (347 m → 340). Being under
		// playDistance means the position is inside the tier's radius.
		if (targetDistance<playDistance){   //局部剩余距离小于播报距离
			// (0.0, 0.0) is the last-step marker set by the caller.
			if ( nexttargetLong==0.0 && nexttargetLat==0.0 ){        // 后续已经是终点
				if (! isVoicePlayed(targetNode, playDistance) ){     //当前点距离
					playText  = "前方"+targetDistance.toString()+"米" + getVoiceText(targetNode  , 1);  
					setVoicePlayed(targetNode, playDistance);
					lastPlayTime=currTime;
				}else if (currTime.getTime()-lastPlayTime.getTime()>WAIT_TIMER && WAIT_TIMER >0 && gps2targetDistance>TARGET_RADIUS ) {  //已播报且超过等待时间并在点外
					// A repeat reminder needs more than WAIT_TIMER (20 s) since the last prompt
					// and a position outside TARGET_RADIUS (50 m).
					if (intDistance >0){
						playText = "前方"+intDistance.toString()+"米后将到达终点！"; 
					}else{
						playText = "即将到达终点！"; 
					}
					lastPlayTime = currTime ;
				}
			}else{      													  //还有下次是非终点
				//下一点距离小于播报距离
				Long nexttargetDistance = Math.round(getDistance(targetLong, targetLat, nexttargetLong , nexttargetLat)) ;
				// The next step's end is also within this tier, so both maneuvers are announced,
				// either together or in turn.
				if (nexttargetDistance<playDistance){                     
					if (isVoicePlayed(targetNode, playDistance)){         //当前点已播报
						if (! isVoicePlayed(targetNode +1, playDistance)){
							playText = "经过前方路口后"+Math.round(nexttargetDistance/10)*10 + "米" + getVoiceText(targetNode+1, 1) ;
							setVoicePlayed(targetNode +1, playDistance);
							lastPlayTime=currTime;
						}else if (currTime.getTime()-lastPlayTime.getTime()>WAIT_TIMER && WAIT_TIMER >0 && gps2targetDistance>TARGET_RADIUS ){ //超过等待时间且在点外
							playText = getRunNotifyText(deltaBearing,intDistance) ;
							lastPlayTime=currTime;
						}
					}else{  //当前点未播报
						// This is the combined prompt for two close maneuvers. The tier is marked
						// played on both steps, so the next step does not repeat it at the same
						// tier.
						playText = "前方" + + Math.round(targetDistance/10)*10 + "米" + getVoiceText(targetNode , 1) + "，经过前方路口后"+Math.round(nexttargetDistance/10)*10 + "米"+ getVoiceText(targetNode+1 , 1);
						setVoicePlayed(targetNode +1, playDistance);						
						setVoicePlayed(targetNode , playDistance);
						lastPlayTime=currTime;
					}
				}else{                             //下一点距离大于播报距离
					if (! isVoicePlayed(targetNode , playDistance) ){
						playText = "前方" + + Math.round(targetDistance/10)*10 + "米" + getVoiceText(targetNode , 1);
						setVoicePlayed(targetNode ,playDistance);
						lastPlayTime=currTime;
					}else if (currTime.getTime()-lastPlayTime.getTime()>WAIT_TIMER && WAIT_TIMER >0 && gps2targetDistance>TARGET_RADIUS ){        
						//已播报、在点外且超过等待时间
						playText = getRunNotifyText(deltaBearing,intDistance) ;
						lastPlayTime=currTime;
					}
					
				}
				
			}
			
			
		}else{				//局部剩余距离大于播报距离 
			//短时间播报提示
			if (currTime.getTime()-lastPlayTime.getTime()>WAIT_TIMER && WAIT_TIMER >0 ){
				// This long-distance reminder plays at most once per WAIT_TIMER. It is spoken only
				// between 0 and 3000 m out, outside the 50 m radius, and before any distance tier
				// of this step has played.
				if (intDistance <3000 && intDistance >0 && gps2targetDistance>TARGET_RADIUS  && ! lineNodeList.get(targetNode ).isVoice_2000() && ! lineNodeList.get(targetNode ).isVoice_1000() && ! lineNodeList.get(targetNode ).isVoice_500() && ! lineNodeList.get(targetNode ).isVoice_300()  && ! lineNodeList.get(targetNode ).isVoice_200() && ! lineNodeList.get(targetNode ).isVoice_100() ){
					playText = "沿"+ lineNodeList.get(targetNode).getRoadname()+"直行";
				}
				// lastPlayTime advances even when nothing is said, which restarts the 20 s wait.
				lastPlayTime=currTime;
			}
		}
		return playText ;
	}
	
	/**
	 * 运行中播报
	 * **/
	private String getRunNotifyText( double deltaBearing , Long intDistance){
		String notifyText ="" ;
		// 3000 m or more returns empty text, and 0 m gives a safety reminder. Otherwise the text
		// is the distance plus either arrival wording or the current step's action and the next
		// step's road, both taken from this.targetNode.
		if (intDistance <3000){    // 在3000米以内逻辑
			if (intDistance >0 ){  //不是0
				if (this.targetNode  >= lineNodeList.size()-1){  //结束判断
					notifyText = "前方"+intDistance.toString()+"米将到达终点" ;
				}else{
					notifyText = "前方"+intDistance.toString()+"米，请"+ lineNodeList.get(targetNode ).getAction()+"驶入"+lineNodeList.get(targetNode +1).getRoadname();
				}
			}else{
					notifyText = "转弯请注意安全" ;
			}
		}
		return notifyText ;
	}

	
	//求两点距离
	private  double getDistance(double Long1 ,double Lat1 , double Long2 , double Lat2){
	  //地球周长
	  double sCD= 40075360 ; 
	  //圆周率  
	  double PI= 3.1415926535898 ; 
	  //经度1度的长度
	  double OneLong=sCD*Math.cos( (Lat1+Lat2)*PI/360)/360 ;     
	  //纬度1度的长度
	  double OneLat=110946.306 ;
	  
	  //计算距离     
	  double Distance
      = Math.sqrt((Long1-Long2)*OneLong*(Long1-Long2)*OneLong+(Lat1-Lat2)*OneLat*(Lat1-Lat2)*OneLat) ;
	    
	  // Flat approximation: longitude degrees are scaled by the cosine of the mean latitude over a
	  // 40075360 m circumference, latitude degrees by 110946.306 m, and the two are combined with
	  // Pythagoras. At 30° latitude, one degree of longitude is about 111320 × 0.866 ≈ 96400 m.
	  return Distance ; 
	
	}

	//求两点方位
	private  double getBearing(double Long1 ,double Lat1 , double Long2 , double Lat2){
		double  angle;  
		// Returns a bearing in degrees clockwise from north in [0, 360), from unscaled longitude
		// and latitude differences. Equal latitudes give 90 heading east or 270 heading west, and
		// identical points give 90.
		if( Lat1 == Lat2 ) {
			if ( Long1>Long2) { 
				angle=270;  
			}else{
				angle=90;
			}
			
		} else if( Lat1>Lat2 ) {
			// Heading south, the result is 180 plus atan(dLong/dLat); for example, moving
			// south-east by equal degrees gives atan(-1) = -45, and so 135.
			if ( Long1==Long2) { 
				angle=180;  
			}else if( Long1>Long2 ) {
				angle=180+Math.atan( (Long1-Long2)/(Lat1-Lat2) )*180/3.1415926 ;
			}else{
				angle=180+Math.atan( (Long1-Long2)/(Lat1-Lat2) )*180/3.1415926 ;
			}
		}else{
			// Heading north, north-east stays as the atan value (for example 45), and north-west
			// adds 360 to the negative angle (for example -45 → 315).
			if ( Long1==Long2) { 
				angle=0;  
			}else if( Long1>Long2 ) {
				angle=360+Math.atan( (Long1-Long2)/(Lat1-Lat2) )*180/3.1415926 ;
			}else{
				angle=Math.atan( (Long1-Long2)/(Lat1-Lat2) )*180/3.1415926 ;
				
			}
		}
		return  angle;
	}
	
	 /**
	  * 求点到线段的距离
	  * 返回以逗号分隔的字符串：
	  * 是否投影在线段上(1为在，0为不在)、到投影点或近端点的距离、投影点纬度、投影点经度
	  */
	 public String  getPointToLineDistance(double startLong, double startLat,double endLong, double endLat, double currLong, double currLat) {
		// The projection is done in plain degree space, while distances are measured in metres
		// with getDistance and rounded to whole metres.
		Integer inLine=1;
		double deltaY=endLat-startLat;
		double deltaX=endLong-startLong;
		double oLong;
		double oLat;
		// For a south–north segment, the foot keeps the segment's longitude and the point's
		// latitude. Outside the latitude span it is clamped to the nearer end, and ties go to the
		// start.
		if (deltaX==0){
			//线段为南北方向
			oLong=startLong;
			oLat=currLat;
			if ((oLat-startLat)*(oLat-endLat)>0){   //超出线段，取近端点
				inLine=0;
				if (getDistance(startLong,startLat,currLong,oLat)>getDistance(endLong,endLat,currLong,currLat)){
					oLat =endLat;
					}else{
					oLat =startLat;
				}
			}
		}else if(deltaY==0){
			//线段为东西方向
			oLong=currLong;
			// A west–east segment is the mirror case, tested on longitude.
			oLat=startLat;
			if ((oLong-startLong)*(oLong-endLong)>0){
				inLine=0;
				if (getDistance(startLong,startLat,oLong,currLat)>getDistance(endLong,endLat,currLong,currLat)){
					oLong =endLong;
				}else{
					oLong =startLong;
				}
			}
			
		}else{
			
			//线段所在直线 y=k1x+b1
			double k1=(endLat-startLat)/(endLong-startLong);
			//过当前点的垂线 y=k2x+b2
			double k2=-1/k1 ;
			// General case: the segment's line (slope k1, latitude per longitude degree) is
			// intersected with the perpendicular through the point (slope -1/k1) to find the foot.
			double b1=startLat-k1*startLong;
			double b2=currLat-k2 *currLong;
			//求垂足
			oLong=(b2-b1)/(k1-k2) ;
			oLat=k1*oLong+b1;
				//垂足超出线段范围时，取近端点
				if ((oLat-startLat)*(oLat-endLat)>0){
					// If the foot is outside the latitude span, inLine becomes 0 and the nearer
					// endpoint is used instead, with ties going to the start.
					inLine=0;
					oLong=currLong;
					oLat=currLat;
					if (getDistance(startLong,startLat,oLong,oLat)>getDistance(endLong,endLat,currLong,currLat)){
						oLong =endLong;
						oLat =endLat;
					}else{
						oLong =startLong;
						oLat =startLat;
					}
				}else {
					// The same clamping is applied against the longitude span.
					if ((oLong-startLong)*(oLong-endLong)>0){
						inLine=0;
						oLong=currLong;
						oLat=currLat;
						if (getDistance(startLong,startLat,oLong,oLat)>getDistance(endLong,endLat,currLong,currLat)){
							oLong =endLong;
							oLat =endLat;
						}else{
							oLong =startLong;
							oLat =startLat;
						}
					}
				}	
			}
			// The field order is inLine, distance, latitude, longitude.
			return inLine.toString() + "," +Math.round(getDistance(currLong, currLat, oLong , oLat))+","+oLat+","+oLong;
	    }
	

}
