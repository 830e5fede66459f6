/*
 * Stand-in for libJniFun, the recorder SDK (with its libavcodec/libavutil video decoders) behind
 * com.obvemex.freeeye.JniFun, which is not in the repository. A Robolectric shadow: it skips
 * JniFun's System.loadLibrary calls and implements the natives the app calls. The recorders are
 * simulated from a device file, stubs/devices.txt or the one named by -Dfreeeye.devices=...;
 * nothing is drawn, snapshots are generated JPEGs, and audio, talk and PTZ commands are printed.
 */
package com.obvemex.freeeye.stubs;

import android.view.Surface;

import com.obvemex.freeeye.JniFun;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Implements(JniFun.class)
public class ShadowJniFun {
	static final int MAX_SERVER = 50, MAX_SCREEN = 16, DAY_END = 86399;
	static final int DEV_DVR = 0, DEV_STREAM = 1, LOGIN_FALSE = -1, PLAY_PAUSE = 1, PLAY_RUNNING = 2;
	/** playback speeds by changePlaybackRate's argument: normal, half, quarter, double, four times */
	static final double[] RATES = { 1, 0.5, 0.25, 2, 4 };
	static final int[] PALETTE = { 0x3366CC, 0xCC6633, 0x33AA55, 0xAA3388, 0xCCAA22, 0x2299AA };

	/** a saved recorder: one slot of the SDK's table */
	static class Server {
		String name, address, user, pwd;
		int port, netType, provider;
	}

	/** a simulated recorder of the device file */
	static class Recorder {
		String address, user, password;
		int port;
		boolean stream, playback, ptz3d;
		List<Dvr> dvrs = new ArrayList<Dvr>();
	}

	static class Dvr {
		String name;
		boolean ctrl;
		/** camera number (0-based, as the SDK reports it) to name */
		TreeMap<Integer, String> cams = new TreeMap<Integer, String>();
		/** recordings: {bit mask of days of the month, start second, end second, type} */
		List<int[]> recs = new ArrayList<int[]>();
	}

	// saved recorders
	static String configPath;
	static final Server[] servers = new Server[MAX_SERVER];
	static int displayMode = 1;
	// the recorder logged in
	static int loginId = -1;
	static Recorder rec;
	// live view: DVR and camera on each screen (-1: none), stream per screen, display state
	static final int[] scrDvr = new int[MAX_SCREEN], scrCam = new int[MAX_SCREEN];
	static final int[] scrStream = new int[MAX_SCREEN];
	static int[] shownScreens = new int[0];
	static int zoomedScreen;
	static boolean liveView, pbView, pbAudio;
	static final Map<Integer, int[]> windows = new HashMap<Integer, int[]>();
	static int audioDvr = -1, audioCam = -1, talkCam = -1;
	static String ptz = "none";
	// playback: the day asked for, the camera playing (-1: none) and its clock
	static int pbYear, pbMonth, pbDay, pbDvr = -1, pbCam = -1, pbRate;
	static double pbPos;
	static long pbSince;
	static boolean pbPaused;

	static {
		clearScreens();
	}

	/**
	 * Robolectric calls this empty body in place of JniFun's static initializer, so none of that
	 * initializer's statements run under test, whereas the real class runs them when it is first
	 * loaded.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	// ---- saved recorders ----

	@Implementation
	protected static synchronized void init(String path) {
		configPath = path;
		releaseSession();
		Arrays.fill(servers, null);
		try {
			for (String line : Files.exists(Paths.get(path)) ? Files.readAllLines(Paths.get(path)) : new ArrayList<String>()) {
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split("\t", -1);
				Server s = new Server();
				s.name = f[1];
				s.address = f[2];
				s.port = Integer.parseInt(f[3]);
				s.user = f[4];
				s.pwd = f[5];
				s.netType = Integer.parseInt(f[6]);
				s.provider = Integer.parseInt(f[7]);
				servers[Integer.parseInt(f[0])] = s;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** rewrites the config file: one tab-separated line a saved recorder */
	static void save() {
		StringBuilder sb = new StringBuilder("# FreeEye saved recorders (SDK stand-in), tab-separated: "
				+ "slot, name, address, port, user, password, net type, provider\n");
		for (int i = 0; i < MAX_SERVER; i++) {
			Server s = servers[i];
			if (s != null)
				sb.append(String.join("\t", String.valueOf(i), s.name, s.address, String.valueOf(s.port), s.user, s.pwd,
						String.valueOf(s.netType), String.valueOf(s.provider))).append('\n');
		}
		try {
			Files.write(Paths.get(configPath), sb.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static Server server(int id) {
		return id >= 0 && id < MAX_SERVER ? servers[id] : null;
	}

	@Implementation
	protected static synchronized int getBlankIndex() {
		int i = 0;
		while (i < MAX_SERVER && servers[i] != null)
			i++;
		return i;
	}

	/** called as addServer(isAdd, netType, address, user, password, port, name, provider) */
	@Implementation
	protected static synchronized int addServer(boolean isAdd, int netType, String address, String user,
			String pwd, int port, String name, int provider) {
		int id = -1;
		if (isAdd) {
			id = getBlankIndex();
			if (id == MAX_SERVER)
				return -1;
			servers[id] = new Server();
		} else {
			for (int i = 0; i < MAX_SERVER; i++)
				if (servers[i] != null && servers[i].name.equals(name))
					id = i;
			if (id == -1)
				return -1;
		}
		Server s = servers[id];
		s.name = name;
		s.address = address;
		s.user = user;
		s.pwd = pwd;
		s.port = port;
		s.netType = netType;
		s.provider = provider;
		save();
		return id;
	}

	@Implementation
	protected static synchronized int getServNum(int[] ids) {
		int n = 0;
		for (int i = 0; i < MAX_SERVER; i++)
			if (servers[i] != null)
				ids[n++] = i;
		return n;
	}

	@Implementation
	protected static synchronized void delServer(int id) {
		if (server(id) != null) {
			servers[id] = null;
			save();
		}
	}

	@Implementation
	protected static synchronized int getServType(int id) {
		return server(id) == null ? 0 : servers[id].provider;
	}

	@Implementation
	protected static synchronized int getServPort(int id) {
		return server(id) == null ? 0 : servers[id].port;
	}

	@Implementation
	protected static synchronized String getServName(int id) {
		return server(id) == null ? "" : servers[id].name;
	}

	@Implementation
	protected static synchronized String getServIP(int id) {
		return server(id) == null ? "" : servers[id].address;
	}

	@Implementation
	protected static synchronized String getUserName(int id) {
		return server(id) == null ? "" : servers[id].user;
	}

	@Implementation
	protected static synchronized String getUserPwd(int id) {
		return server(id) == null ? "" : servers[id].pwd;
	}

	@Implementation
	protected static synchronized int getNettype(int id) {
		return server(id) == null ? 0 : servers[id].netType;
	}

	@Implementation
	protected static synchronized boolean checkSname(String name) {
		for (Server s : servers)
			if (s != null && s.name.equals(name))
				return false;
		return true;
	}

	@Implementation
	protected static boolean checkSN(String sn) {
		return sn.matches("[0-9]+");
	}

	// ---- the device file ----

	/**
	 * Reads the device file. Lines: "recorder key=value..." (address, port, user, password, kind
	 * dvr|stream, playback yes|no, ptz3d yes|no) starts a recorder; "dvr ctrl|- [name]" a DVR of
	 * it; "cam <channel from 1> [name]" a camera of that DVR; "rec <days> <span>..." its recordings
	 * on those days of every month ("1-10,12"), spans "HH:MM[:SS]-HH:MM[:SS]", "!" after a span
	 * marking an alarm recording.
	 */
	static List<Recorder> loadDevices() {
		String file = System.getProperty("freeeye.devices", "stubs/devices.txt");
		List<Recorder> list = new ArrayList<Recorder>();
		Recorder r = null;
		Dvr d = null;
		int n = 0;
		try {
			for (String line : Files.readAllLines(Paths.get(file))) {
				n++;
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] w = line.split("\\s+", 3);
				if (w[0].equals("recorder")) {
					Map<String, String> kv = new HashMap<String, String>();
					for (String f : line.split("\\s+"))
						if (f.contains("="))
							kv.put(f.substring(0, f.indexOf('=')), f.substring(f.indexOf('=') + 1));
					r = new Recorder();
					r.address = kv.get("address");
					r.port = Integer.parseInt(kv.get("port"));
					r.user = kv.get("user");
					r.password = kv.containsKey("password") ? kv.get("password") : "";
					r.stream = "stream".equals(kv.get("kind"));
					r.playback = "yes".equals(kv.get("playback"));
					r.ptz3d = "yes".equals(kv.get("ptz3d"));
					list.add(r);
				} else if (w[0].equals("dvr")) {
					d = new Dvr();
					d.ctrl = w[1].equals("ctrl");
					d.name = w.length > 2 ? w[2] : "";
					r.dvrs.add(d);
				} else if (w[0].equals("cam")) {
					d.cams.put(Integer.parseInt(w[1]) - 1, w.length > 2 ? w[2] : "");
				} else if (w[0].equals("rec")) {
					String[] f = line.split("\\s+");
					int days = 0;
					for (String range : f[1].split(",")) {
						String[] ab = range.split("-");
						for (int day = Integer.parseInt(ab[0]); day <= Integer.parseInt(ab[ab.length - 1]); day++)
							days |= 1 << (day - 1);
					}
					for (int i = 2; i < f.length; i++) {
						String[] se = f[i].replace("!", "").split("-");
						d.recs.add(new int[] { days, seconds(se[0]), seconds(se[1]), f[i].endsWith("!") ? 1 : 0 });
					}
				} else {
					throw new IllegalArgumentException("unknown line: " + line);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException(file + ":" + n + ": " + e, e);
		}
		return list;
	}

	static int seconds(String hms) {
		String[] t = hms.split(":");
		return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + (t.length > 2 ? Integer.parseInt(t[2]) : 0);
	}

	// ---- login and what the recorder logged in tells ----

	@Implementation
	protected static synchronized int login(int id) {
		releaseSession();
		Server s = server(id);
		if (s == null)
			return LOGIN_FALSE;
		for (Recorder r : loadDevices()) {
			if (r.address.equalsIgnoreCase(s.address) && r.port == s.port) {
				if (!r.user.equals(s.user) || !r.password.equals(s.pwd))
					return LOGIN_FALSE;
				loginId = id;
				rec = r;
				return r.stream ? DEV_STREAM : DEV_DVR;
			}
		}
		return LOGIN_FALSE;
	}

	@Implementation
	protected static synchronized void quitServer(int id) {
		if (id != -1 && id == loginId)
			releaseSession();
	}

	/** logs out: screens, playback, audio, talk and PTZ stop */
	static void releaseSession() {
		loginId = -1;
		rec = null;
		clearScreens();
		stopPlayback();
		audioDvr = audioCam = talkCam = -1;
		pbAudio = false;
		ptz = "none";
	}

	static void clearScreens() {
		Arrays.fill(scrDvr, -1);
		Arrays.fill(scrCam, -1);
	}

	static Dvr dvr(int id, int index) {
		return rec != null && id == loginId && index >= 0 && index < rec.dvrs.size() ? rec.dvrs.get(index) : null;
	}

	static boolean hasCam(int id, int dvr, int cam) {
		return dvr(id, dvr) != null && dvr(id, dvr).cams.containsKey(cam);
	}

	@Implementation
	protected static synchronized int getDvrNum(int id) {
		return rec != null && id == loginId ? rec.dvrs.size() : 0;
	}

	@Implementation
	protected static synchronized boolean getDvrCtrlInfo(int id, int dvr) {
		return dvr(id, dvr) != null && dvr(id, dvr).ctrl;
	}

	@Implementation
	protected static synchronized int getCamNum(int id, int dvr, int[] cams) {
		int n = 0;
		if (dvr(id, dvr) != null)
			for (int c : dvr(id, dvr).cams.keySet())
				if (n < cams.length)
					cams[n++] = c;
		return n;
	}

	@Implementation
	protected static int getCamNumPB(int id, int dvr, int[] cams) {
		return getCamNum(id, dvr, cams);
	}

	@Implementation
	protected static synchronized String getDvrOsdText(int id, int dvr) {
		return dvr(id, dvr) == null ? "" : dvr(id, dvr).name;
	}

	@Implementation
	protected static synchronized String getCamOsdText(int id, int dvr, int cam) {
		return hasCam(id, dvr, cam) ? dvr(id, dvr).cams.get(cam) : "";
	}

	@Implementation
	protected static synchronized boolean checkRightPB(int id) {
		return rec != null && id == loginId && rec.playback;
	}

	@Implementation
	protected static synchronized boolean isPtz3D() {
		return rec != null && rec.ptz3d;
	}

	// ---- display ----

	@Implementation
	protected static synchronized void adaptDisplay(int mode) {
		displayMode = mode == 0 ? 1 : mode;
	}

	@Implementation
	protected static synchronized int getCurrentMode() {
		return displayMode;
	}

	@Implementation
	protected static synchronized void windowCreate(Surface surface, int index) {
		windows.put(index, new int[2]);
	}

	@Implementation
	protected static synchronized void windowDestroy(Surface surface, int index) {
		windows.remove(index);
	}

	@Implementation
	protected static synchronized void resize(int width, int height, int index) {
		windows.put(index, new int[] { width, height });
	}

	// ---- live view ----

	/** puts camera osdNOs[i] of DVR devIds[i] on screen i */
	@Implementation
	protected static synchronized void startCam(int id, int[] devIds, int[] osdNOs) {
		for (int i = 0; i < MAX_SCREEN && i < devIds.length; i++) {
			if (devIds[i] != -1 && osdNOs[i] != -1 && hasCam(id, devIds[i], osdNOs[i])) {
				scrDvr[i] = devIds[i];
				scrCam[i] = osdNOs[i];
			}
		}
	}

	@Implementation
	protected static synchronized void stopCam(int id, int[] devIds, int[] osdNOs) {
		for (int i = 0; i < devIds.length; i++)
			for (int s = 0; s < MAX_SCREEN; s++)
				if (devIds[i] != -1 && scrDvr[s] == devIds[i] && scrCam[s] == osdNOs[i])
					scrDvr[s] = scrCam[s] = -1;
	}

	@Implementation
	protected static synchronized boolean checkView(int id, int dvr, int cam) {
		for (int s = 0; s < MAX_SCREEN; s++)
			if (id == loginId && scrDvr[s] == dvr && scrCam[s] == cam)
				return true;
		return false;
	}

	@Implementation
	protected static synchronized int[] checkAcitive() {
		int[] active = new int[MAX_SCREEN];
		for (int s = 0; s < MAX_SCREEN; s++)
			active[s] = scrDvr[s] != -1 ? 128 : 0;
		return active;
	}

	/** the screens of the page on show (-1: empty) */
	@Implementation
	protected static synchronized void getCurScreen(int[] screens) {
		shownScreens = screens.clone();
	}

	@Implementation
	protected static synchronized void zoomScreen(int screen) {
		zoomedScreen = screen;
	}

	/** called as switchStream(stream mode, screen) */
	@Implementation
	protected static synchronized void switchStream(int mode, int screen) {
		if (screen >= 0 && screen < MAX_SCREEN)
			scrStream[screen] = mode;
	}

	@Implementation
	protected static synchronized void setView() {
		liveView = true;
	}

	@Implementation
	protected static synchronized void setNoView() {
		liveView = false;
	}

	@Implementation
	protected static synchronized boolean OnPhoto(int screen) {
		if (screen < 0 || screen >= MAX_SCREEN || scrDvr[screen] == -1)
			return false;
		return snapshot("/sdcard/freeeye/images", scrDvr[screen], scrCam[screen], LocalTime.now().toSecondOfDay());
	}

	/**
	 * Writes a 352x288 JPEG named yyyyMMdd_HHmmss_SSS_<dvr>_<channel>.jpg: the camera's colour,
	 * shaded top to bottom, and a bar at the bottom as long as the part of the day gone by.
	 */
	static boolean snapshot(String dir, int dvr, int cam, int second) {
		BufferedImage img = new BufferedImage(352, 288, BufferedImage.TYPE_INT_RGB);
		int rgb = PALETTE[(dvr * 3 + cam) % PALETTE.length];
		for (int y = 0; y < 288; y++) {
			for (int x = 0; x < 352; x++) {
				int c = 0x202020;
				if (y < 264) {
					int k = 128 + 127 * y / 264;
					c = (((rgb >> 16) & 255) * k / 255) << 16 | (((rgb >> 8) & 255) * k / 255) << 8 | (rgb & 255) * k / 255;
				} else if (x < 352 * second / 86400) {
					c = 0xFFFFFF;
				}
				img.setRGB(x, y, c);
			}
		}
		new File(dir).mkdirs();
		File f = new File(dir, String.format("%1$tY%1$tm%1$td_%1$tH%1$tM%1$tS_%1$tL_%2$d_%3$d.jpg", new Date(), dvr + 1, cam + 1));
		try {
			return javax.imageio.ImageIO.write(img, "jpg", f);
		} catch (IOException e) {
			return false;
		}
	}

	// ---- audio, talk, PTZ: each prints what the recorder was told ----

	static void tell(String what) {
		System.out.println("[recorder " + (rec == null ? "none" : rec.address + ":" + rec.port) + "] " + what);
	}

	static String camera(int dvr, int cam) {
		return "DVR " + (dvr + 1) + " channel " + (cam + 1);
	}

	@Implementation
	protected static synchronized void startAudio(int id, int dvr, int cam) {
		audioDvr = dvr;
		audioCam = cam;
		tell("audio on: " + camera(dvr, cam));
	}

	@Implementation
	protected static synchronized void stopAudio(int id, int dvr) {
		tell("audio off: DVR " + (dvr + 1));
		audioDvr = audioCam = -1;
	}

	@Implementation
	protected static synchronized void startTalk(int id, int cam) {
		talkCam = cam;
		tell("talk on: channel " + (cam + 1));
	}

	@Implementation
	protected static synchronized void stopTalk() {
		tell("talk off");
		talkCam = -1;
	}

	@Implementation
	protected static synchronized void startPBAudio() {
		pbAudio = true;
		tell("playback audio on");
	}

	@Implementation
	protected static synchronized void stopPBAudio() {
		pbAudio = false;
		tell("playback audio off");
	}

	@Implementation
	protected static synchronized void startZoomInOperation(int id, int dvr, int cam) {
		ptz = "zoom in";
		tell("PTZ zoom in: " + camera(dvr, cam));
	}

	@Implementation
	protected static synchronized void startZoomOutOperation(int id, int dvr, int cam) {
		ptz = "zoom out";
		tell("PTZ zoom out: " + camera(dvr, cam));
	}

	@Implementation
	protected static synchronized void stopZoomOperation(int id, int dvr, int cam) {
		ptz = "none";
		tell("PTZ zoom stop: " + camera(dvr, cam));
	}

	/** called with the drag's start and end points */
	@Implementation
	protected static synchronized void startPtzscroll(int id, int dvr, int cam, int x0, int y0, int x1, int y1) {
		int dx = x1 - x0, dy = y1 - y0;
		ptz = (Math.abs(dx) >= Math.abs(dy) ? (dx < 0 ? "pan left" : "pan right") : (dy < 0 ? "tilt up" : "tilt down"));
		tell("PTZ " + ptz + ": " + camera(dvr, cam) + " (drag " + dx + "," + dy + " px)");
	}

	@Implementation
	protected static synchronized void stopPtzscroll(int id, int dvr, int cam, int x0, int y0, int x1, int y1) {
		tell("PTZ stop " + ptz + ": " + camera(dvr, cam));
		ptz = "none";
	}

	/** called as (id, dvr, camera, window width, height, box start x, y, box end x, y) */
	@Implementation
	protected static synchronized void PTZ3DPosOperation(int id, int dvr, int cam, int width, int height,
			int x0, int y0, int x1, int y1) {
		width = Math.max(width, 1);
		height = Math.max(height, 1);
		ptz = x1 > x0 ? "3D zoom in" : "3D zoom out";
		tell("PTZ " + ptz + ": " + camera(dvr, cam) + " centre at " + (x0 + x1) * 50 / width + "%," + (y0 + y1) * 50 / height
				+ "% box " + Math.abs(x1 - x0) * 100 / width + "%x" + Math.abs(y1 - y0) * 100 / height + "% of the picture");
	}

	// ---- playback ----

	@Implementation
	protected static synchronized int getMarkDay(int id, int dvr, int year, int month) {
		int days = 0;
		if (dvr(id, dvr) != null)
			for (int[] r : dvr(id, dvr).recs)
				days |= r[0];
		return days & (int) ((1L << YearMonth.of(year, month).lengthOfMonth()) - 1);
	}

	/** the recordings of one day, by start time */
	static List<int[]> spans(Dvr d, int year, int month, int day) {
		List<int[]> list = new ArrayList<int[]>();
		if (d != null && day >= 1 && day <= YearMonth.of(year, month).lengthOfMonth())
			for (int[] r : d.recs)
				if ((r[0] & 1 << (day - 1)) != 0)
					list.add(r);
		list.sort(Comparator.comparingInt((int[] r) -> r[1]));
		return list;
	}

	/** called as (id, dvr, year, month, day, camera, 0, buffer); 8 bytes a recording */
	@Implementation
	protected static synchronized int getCamTimeinfo(int id, int dvr, int year, int month, int day, int cam,
			int unused, byte[] buf) {
		pbYear = year;
		pbMonth = month;
		pbDay = day;
		if (!hasCam(id, dvr, cam))
			return 0;
		List<int[]> list = spans(dvr(id, dvr), year, month, day);
		int n = Math.min(list.size(), buf.length / 8);
		for (int i = 0; i < n; i++) {
			int[] r = list.get(i);
			byte[] b = { (byte) (r[1] / 3600), (byte) (r[1] / 60 % 60), (byte) (r[1] % 60),
					(byte) (r[2] / 3600), (byte) (r[2] / 60 % 60), (byte) (r[2] % 60), 0, (byte) r[3] };
			System.arraycopy(b, 0, buf, i * 8, 8);
		}
		return n;
	}

	static double pbClock() {
		if (pbDvr == -1 || pbPaused)
			return pbPos;
		return Math.min(pbPos + (System.currentTimeMillis() - pbSince) / 1000.0 * RATES[pbRate], DAY_END);
	}

	static void pbSet(double pos) {
		pbPos = pos;
		pbSince = System.currentTimeMillis();
	}

	static void stopPlayback() {
		pbPos = pbClock();
		pbDvr = pbCam = -1;
	}

	/** starts at the first recording of the day last asked for with getCamTimeinfo */
	@Implementation
	protected static synchronized void startCamFile(int id, int dvr, int cam) {
		if (!hasCam(id, dvr, cam))
			return;
		List<int[]> list = spans(dvr(id, dvr), pbYear, pbMonth, pbDay);
		pbDvr = dvr;
		pbCam = cam;
		pbPaused = false;
		pbRate = 0;
		pbSet(list.isEmpty() ? 0 : list.get(0)[1]);
	}

	@Implementation
	protected static synchronized boolean checkViewPB(int id, int dvr, int cam) {
		return id == loginId && pbDvr != -1 && pbDvr == dvr && pbCam == cam;
	}

	/** seconds of the day */
	@Implementation
	protected static synchronized int updatePBTime(int id) {
		return (int) pbClock();
	}

	@Implementation
	protected static synchronized void playPauseCam(int id, int dvr, int cam, int param) {
		if (param == PLAY_PAUSE && !pbPaused) {
			pbPos = pbClock();
			pbPaused = true;
		} else if (param == PLAY_RUNNING && pbPaused) {
			pbPaused = false;
			pbSet(pbPos);
		}
	}

	/** the caller passes seconds of the day */
	@Implementation
	protected static synchronized void jumpCamFile(int id, int dvr, int cam, int second) {
		pbSet(Math.min(Math.max(second, 0), DAY_END));
	}

	@Implementation
	protected static synchronized void changePlaybackRate(int id, int dvr, int rate) {
		pbSet(pbClock());
		pbRate = rate;
	}

	@Implementation
	protected static synchronized void stopFilePlay(int id, int dvr) {
		stopPlayback();
	}

	@Implementation
	protected static synchronized boolean OnPBPhoto(int cam) {
		if (pbDvr == -1 || cam != pbCam)
			return false;
		return snapshot("/sdcard/freeeye/images_pb", pbDvr, pbCam, (int) pbClock());
	}

	@Implementation
	protected static synchronized void setPBView() {
		pbView = true;
	}

	@Implementation
	protected static synchronized void setPBNoView() {
		pbView = false;
	}

	@Implementation
	protected static synchronized void OnExit() {
		releaseSession();
		Arrays.fill(servers, null);
		configPath = null;
		windows.clear();
	}
}
