/* Stand-in for the app's server (test source root; see README). */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stand-in for the app's server: its service points (shop.txt inside /shop.zip), the
 * country region files and the nearest-city lookup behind the reverse geocode.
 */
final class Shops {
	/** Version of the shop data; startup offers spData to clients below it. */
	static final int SP_VERSION = 1;

	/** Opening hours of the bookable shops; Sundays are closed. */
	static final List<String> HOURS = Arrays.asList("09:00-10:00", "10:00-11:00", "11:00-12:00",
			"14:00-15:00", "15:00-16:00", "16:00-17:00");

	/** shopNum, shopName, addr, lat, lng, phone, email, country, state, city, isOrder, hourLimit */
	private static final String[][] DATA = {
			{ "NG001", "Carlcare Ikeja", "12 Allen Avenue, Ikeja", "6.601838", "3.351486", "+2348000000101", "ikeja@carlcare.example", "Nigeria", "Lagos", "Lagos", "T", "3" },
			{ "NG002", "Carlcare Lekki", "5 Admiralty Way, Lekki", "6.447809", "3.472219", "+2348000000102", "lekki@carlcare.example", "Nigeria", "Lagos", "Lagos", "F", "0" },
			{ "NG003", "Carlcare Wuse", "Plot 9 Aminu Kano Crescent, Wuse II", "9.079020", "7.473240", "+2348000000103", "wuse@carlcare.example", "Nigeria", "FCT", "Abuja", "T", "2" },
			{ "NG004", "Carlcare Kano", "21 Murtala Mohammed Way", "12.002179", "8.591956", "+2348000000104", "kano@carlcare.example", "Nigeria", "Kano", "Kano", "F", "0" },
			{ "KE001", "Carlcare Nairobi CBD", "Moi Avenue, Nairobi", "-1.283253", "36.823269", "+254700000201", "nairobi@carlcare.example", "Kenya", "Nairobi", "Nairobi", "T", "5" },
			{ "KE002", "Carlcare Westlands", "Waiyaki Way, Westlands", "-1.267610", "36.810700", "+254700000202", "westlands@carlcare.example", "Kenya", "Nairobi", "Nairobi", "F", "0" },
			{ "KE003", "Carlcare Mombasa", "Nkrumah Road, Mombasa", "-4.043477", "39.668206", "+254700000203", "mombasa@carlcare.example", "Kenya", "Mombasa", "Mombasa", "T", "2" },
			{ "GH001", "Carlcare Accra Central", "Kwame Nkrumah Avenue, Accra", "5.556020", "-0.196900", "+233200000301", "accra@carlcare.example", "Ghana", "Greater Accra", "Accra", "T", "3" },
			{ "GH002", "Carlcare Kumasi", "Adum, Kumasi", "6.688480", "-1.624430", "+233200000302", "kumasi@carlcare.example", "Ghana", "Ashanti", "Kumasi", "F", "0" },
	};

	/** country, then state followed by its towns */
	private static final String[][][] REGIONS = {
			{ { "Nigeria" }, { "Lagos", "Ikeja", "Lekki", "Surulere" }, { "FCT", "Abuja", "Gwagwalada" }, { "Kano", "Kano", "Wudil" } },
			{ { "Kenya" }, { "Nairobi", "Nairobi", "Westlands" }, { "Mombasa", "Mombasa", "Nyali" }, { "Kisumu", "Kisumu" } },
			{ { "Ghana" }, { "Greater Accra", "Accra", "Tema" }, { "Ashanti", "Kumasi", "Obuasi" } },
			{ { "China" }, { "Guangdong", "Shenzhen", "Guangzhou", "Dongguan" }, { "Beijing", "Beijing" } },
	};

	private Shops() {
	}

	static String[] find(String shopNum) {
		for (String[] s : DATA) {
			if (s[0].equals(shopNum)) return s;
		}
		return null;
	}

	static boolean isBookable(String[] shop) { return shop != null && "T".equals(shop[10]); }

	static int hourLimit(String[] shop) { return Integer.parseInt(shop[11]); }

	/** shop.txt: JSON array of PointInfo. */
	static String shopTxt() {
		List<Object> list = new ArrayList<Object>();
		for (String[] s : DATA) {
			list.add(Json.obj("shopNum", s[0], "shopName", s[1], "addr", s[2], "lat", s[3], "lng", s[4],
					"phone", s[5], "email", s[6], "country", s[7], "city", s[9], "isOrder", s[10]));
		}
		return Json.write(list);
	}

	/** A zip archive that holds one file, name, with the text. */
	static byte[] zip(String name, String text) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry(name));
			zip.write(text.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Region file of a country: {"state":[...], "<state>":[towns...]}. "Oversea" lists the
	 * countries of the shop data as states and their cities as towns. Null for an unknown country.
	 */
	static String regionFile(String country) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		List<String> states = new ArrayList<String>();
		out.put("state", states);
		if ("Oversea".equals(country)) {
			for (String[] s : DATA) {
				if (!states.contains(s[7])) {
					states.add(s[7]);
					out.put(s[7], new ArrayList<String>());
				}
				@SuppressWarnings("unchecked")
				List<String> cities = (List<String>) out.get(s[7]);
				if (!cities.contains(s[9])) cities.add(s[9]);
			}
			return Json.write(out);
		}
		for (String[][] c : REGIONS) {
			if (c[0][0].equals(country)) {
				for (int i = 1; i < c.length; i++) {
					states.add(c[i][0]);
					out.put(c[i][0], Arrays.asList(c[i]).subList(1, c[i].length));
				}
				return Json.write(out);
			}
		}
		return null;
	}

	/** The shop closest to the point (equirectangular distance is enough for picking). */
	static String[] nearest(double lat, double lng) {
		String[] best = null;
		double bestD = Double.MAX_VALUE;
		for (String[] s : DATA) {
			double dLat = Math.toRadians(Double.parseDouble(s[3]) - lat);
			double dLng = Math.toRadians(Double.parseDouble(s[4]) - lng) * Math.cos(Math.toRadians(lat));
			double d = dLat * dLat + dLng * dLng;
			if (d < bestD) {
				bestD = d;
				best = s;
			}
		}
		return best;
	}

	static String country(String[] shop) { return shop[7]; }

	static String state(String[] shop) { return shop[8]; }

	static String city(String[] shop) { return shop[9]; }
}
