/*
 * Exposes the native library as static methods for server entries, login, device and camera
 * listing, live view layout, playback, PTZ control, audio, talk and snapshots. Servers are
 * addressed by an Id, devices within a server by an index, and views by a screen or window number.
 * Any loading failure in the static block throws UnsatisfiedLinkError the first time the class is
 * used.
 */
package com.obvemex.freeeye;

import android.view.Surface;

public class JniFun {
	static{//load lib文件
		// avutil and avcodec are loaded before JniFun, so any symbols JniFun needs from them are
		// already resolved when it loads.
		System.loadLibrary("avutil");
		System.loadLibrary("avcodec");
		System.loadLibrary("JniFun");
	}
	//jni接口函数
	//初始化
	public static native void init(String path);
	//主显示相关函数
	public static native void windowCreate(Surface surface, int index);//显示创建
	/**
	 * Takes the same Surface and view index pair that was passed to windowCreate.
	 */
	public static native void windowDestroy(Surface surface, int index);//显示销毁
	public static native void resize(int width, int height, int index);//resize,若有视图 处于最大化 ，将进行重绘，防止分辨率改变，造成 重绘失败
	public static native int getBlankIndex();//获取第一个空闲的视图
	public static native void adaptDisplay(int num);//进行重绘 图像
	public static native void changeScreen(int num);//改变显示屏的大小 支持2*2；3*3；静态切换
	//服务器控制 相关函数
	public static native int addServer(boolean isAdd, int Id, String servName, String DDNS, String userName, int servPort, String userPwd, int servType); //添加服务器&修改
	public static native int getServNum(int[] Id);//获取服务器数量
	public static native void delServer(int Id);//删除服务器
	public static native int getServType(int Id);//获取服务器类型
	public static native int getServPort(int Id);//获取服务器端口号
	/**
	 * ConnectFun uses the returned name as the ServerName key in LastVideoMsg, so a server whose
	 * name changes no longer finds its saved channel set.
	 */
	public static native String getServName(int Id);//获取服务器名称
	public static native String getServIP(int Id);//获取服务器DDNS:IP地址
	public static native String getUserName(int Id);//获取用户名
	public static native String getUserPwd(int Id);//获取密码
	/**
	 * ConnectFun compares the result with LOGIN_FALSE, DEV_DVR and DEV_STREAM. On LOGIN_FALSE it
	 * calls quitServer with the same Id.
	 */
	public static native int login(int Id);//登录服务器
	public static native void quitServer(int Id);//退出服务器
	/**
	 * ConnectFun uses this count as the loop bound and picks the first dvrID for which
	 * getDvrCtrlInfo returns true as the device to show.
	 */
	public static native int getDvrNum(int Id);//获取DVR数量
	public static native boolean getDvrCtrlInfo(int Id, int dvrID);//是否主控dvr音频
	/**
	 * ConnectFun passes index 0 for a DVR login, or the chosen device for a stream login. It then
	 * treats the return value as the count of valid entries in the array and reads at most four of
	 * them.
	 */
	public static native int getCamNum(int Id, int index, int[] ActualCamIndex);//获取Cam数量
	//播放控制 相关函数
	public static native void jumpCamFile(int Id, int index, int dwUser, int min);//跳转到录像那里播放
	public static native void playPauseCam(int Id, int index, int dwUser, int Param);//暂停录像播放
	public static native void changePlaybackRate(int Id, int index, int frameRate);//改变回放播放帧率
	//实时流前端点击事件 相关函数
	public static native void startCam(int Id, int[] index, int[] screen);//打开相机视频
	public static native void stopCam(int Id, int[] index, int[] screen);//关闭相机 视频
	public static native void switchStream(int isStream, int isMain);//切换主流 ; 辅助流
	public static native void swapScreen(int from, int to);//交换视图
	public static native void zoomScreen(int screen);//视图最大化/恢复 
	public static native void switchChannel(int Id, int index, int screen, int dwUser);//切换通道
	public static native int getNettype(int Id);//获取网络状态
	public static native int getCurrentMode();//获取当前分屏
	public static native void setNoView();//进行让当前分屏择显示0面板
	public static native void setView();//进行让当前分屏择显示1面板
	public static native void getCurScreen(int[] curInfo);//获取当前显示数据
	//录像回放 相关函数
	public static native boolean checkRightPB(int Id);//查看是否有回放权限
	public static native int getCamNumPB(int Id, int index, int[] ActualCamIndex);//获取回放相机数量
	public static native void startAudio(int Id, int index, int dwUser);//起动DVR音频
	public static native void stopAudio(int Id, int index);//关闭DVR音频
	public static native int getMarkDay(int Id, int index, int year, int month);//获取当前月份是否有录像回放，有Tag标记
	//录像回放截图 三维转向 相关函数
	public static native void startPBAudio();//处与 录像播放界面
	public static native void stopPBAudio();//录像播放上一页
	public static native boolean OnPBPhoto(int nWindowId);//截图
	public static native int updatePBTime(int nTime);//播放进度条改变
	public static native void PTZ3DPosOperation(int Id,
											int index,
											int dwUser,
                                            int nX,
                                            int nY,
                                            int nWndWidth,
                                            int nWndHeight,
                                            int nStartPicX,
                                            int nStartPixY);//回放3D放大
	//远程控制 相关函数
	public static native void startTalk(int Id, int index);//处与 主显示界面，开启亲情和持
	public static native void stopTalk();//关闭亲情和持
	public static native boolean isPtz3D();//判断是否为3D  云台
	public static native EXTPTZINFO getPTZInfo(int Id, int index);
	public static native void stopZoomOperation(int Id, int index, int dwUser);
	public static native void startZoomInOperation(int Id, int index, int dwUser);//打开放大  1/-1
	public static native void startZoomOutOperation(int Id, int index, int dwUser);//打开缩小  -1/1
	/**
	 * The live-view and playback checks take the same Id, index and camIndex triple as IsPTZ.
	 */
	public static native boolean checkView(int Id, int index, int camIndex);
	public static native boolean checkViewPB(int Id, int index, int camIndex);
	public static native int getCamTimeinfo(int Id, int index, int dwUser, int year, int month, int day, int hour, byte[] buffer);
	/**
	 * The speed arguments come tilt first, then pan, which is the reverse of startPtzscroll.
	 */
	public static native void stopPtzscroll(int Id,
											int index,
											int camIndex,
                                            int direction,
                                            int nSpeed,
                                            int tiltSpeed,
                                            int panSpeed) ;//停止PTZ操作
                                            	
	/**
	 * Here pan speed comes before tilt speed.
	 */
	public static native void startPtzscroll(int Id,
											 int index,
											 int camIndex,
                                             int direction,
                                             int nSpeed,
                                             int panSpeed,
                                             int tiltSpeed);//开启PTZ缩放/转向
                                             
	public static native boolean IsPTZ(int Id, int index, int camIndex);//查看是否 有权限查看转向/缩放
	public static native void startCamFile(int Id, int index, int dwUser);//开启录像回放
	public static native void stopFilePlay(int Id, int index);//停止搜索文件
	public static native void setPBNoView();//让录像回放显示 0面板
	public static native void setPBView();//让录像回放显示 1面板
	public static native String getDvrOsdText(int ID, int dvrIndex);//处与主显示界面，得到dvr通道osd信息
	public static native String getCamOsdText(int ID, int dvrIndex, int camIndex);//处与主显示界面，得到相机osd信息
	//其它函数
	public static native boolean checkSN(String deviceSN);//检测PC端注册
	public static native boolean checkSname(String ServName);//检测服务器名称有效性	
	public static native int[] checkAcitive();//检测服务有效性
	public static native void OnExit();//退出豆器展示Dialog
	public static native boolean OnPhoto(int nWindowId);//主显示与多点触摸，主动循环，处于监控状态，判断截图页面 
}
