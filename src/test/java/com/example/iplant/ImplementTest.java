/*
 * Pins down the helper rules the screens rely on, using small hand-made inputs. It covers
 * thresholding, index search with ties, distances on equal and unequal rows, and the phog
 * feature's length and weight. It also covers reshaping, edge and LWF output, reading back saved
 * text files, the eight-field detail reader and the prefix search. Robolectric supplies the
 * Android classes these helpers use.
 */
package com.example.iplant;

import Implements.Implements_2;
import Implements.PlantForSearch;

import implement.Implement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The image, file and matching rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ImplementTest {

	@Test
	public void gray2BWGivesTheBrightCornerTheColourOfTheOtherBrightPixels() {
		int bright = 0xffc8c8c8, dark = 0xff0a0a0a;
		int[] bw = Implement.Gray2BW(3, 2, new int[] { bright, dark, bright, dark, dark, bright });
		// Pixels 0, 2 and 5 are bright and pixels 1 and 4 dark. Only which pixels share a colour
		// is checked, not which colour each side gets.
		assertEquals(bw[2], bw[0]);
		assertEquals(bw[5], bw[0]);
		assertNotEquals(bw[1], bw[0]);
		assertEquals(bw[4], bw[1]);
		// a low-contrast picture is cut at its mean too: 103 is above the mean 102
		int[] low = Implement.Gray2BW(3, 2, new int[] { 0xff646464, 0xff676767, 0xff6e6e6e, 0xff646464, 0xff646464, 0xff646464 });
		assertEquals(low[2], low[1]);
		assertNotEquals(low[0], low[1]);
	}

	@Test
	public void getIndexCountsEqualDistancesByFlag() {
		double[] distance = { 3, 1, 2, 1 };
		// Flag 0 gives the first index holding 1 and flag 1 the second; a value that is not
		// present gives -1.
		assertEquals(1, Implement.getIndex(distance, 1, 0));
		assertEquals(3, Implement.getIndex(distance, 1, 1));
		assertEquals(-1, Implement.getIndex(distance, 5, 0));
	}

	@Test
	public void distancesRefuseRowsOfDifferentLength() {
		// Every overload gives -1 when the two rows differ in length.
		assertEquals(-1.0, Implements_2.getDistance(new double[] { 0.5, 0.5 }, new int[] { 5000 }), 0);
		assertEquals(-1.0, Implements_2.getDistance(new double[] { 1 }, new double[] { 1, 0 }), 0);
		assertEquals(-1.0, Implement.distance2(new int[] { 1 }, new int[] { 1, 2 }), 0);
		assertEquals(3000.0, Implements_2.getDistance(new double[] { 0.5, 0.5 }, new int[] { 5000, 2000 }), 0);
		assertEquals(0.3, Implements_2.getDistance(new double[] { 0.5, 0.5 }, new double[] { 0.2, 0.9 }), 1e-9);
		assertEquals(5.0, Implement.distance2(new int[] { 0, 0 }, new int[] { 3, 4 }), 0);
		assertEquals(1.5, Implement.distance2(new double[] { 0.5, 1 }, new double[] { 1, 0 }), 0);
	}

	@Test
	public void phogWeighsEachGradientDirectionOverThePyramid() {
		int[][] image = new int[8][8];
		for (int[] row : image) {
			// The left half stays 0 and the right half is white: one vertical edge down the
			// middle.
			java.util.Arrays.fill(row, 4, 8, 0xffffffff);
		}
		double[] p = Implements_2.phog(image, 3, 8);
		assertEquals(8 * Implements_2.getNumPBean(3), p.length);
		double sum = 0;
		for (double v : p) {
			sum += v;
		}
		// The whole feature is normalised: over all levels and cells the values add up to 1.
		assertEquals(1.0, sum, 1e-9);
		// a vertical edge has a horizontal gradient: 90 degrees, bin 4 of 8
		for (int bin = 0; bin < 8; bin++) {
			assertTrue(bin == 4 ? p[bin] > 0 : p[bin] < p[4]);
		}
		// a ramp has one gradient everywhere: each of 4 levels holds a quarter, down to the last cell
		int[][] ramp = new int[16][16];
		for (int[] row : ramp) {
			for (int j = 0; j < 16; j++) {
				row[j] = 10 * j;
			}
		}
		// With 4 levels each level holds a quarter of the weight. In level 0 all of it lies in bin
		// 4, so q[4] is 0.25, and q[q.length - 4] is bin 4 of the finest level's last cell.
		double[] q = Implements_2.phog(ramp, 4, 8);
		assertEquals(0.25, q[4], 1e-9);
		assertTrue(q[q.length - 4] > 0);
		// resetPixels reads the flat array row after row into 2 rows of 3.
		assertArrayEquals(new int[][] { { 1, 2, 3 }, { 4, 5, 6 } },
				Implements_2.resetPixels(new int[] { 1, 2, 3, 4, 5, 6 }, 2, 3));
	}

	@Test
	public void edgeAndLeafWidthFollowThePixels() {
		int[][] edge = new Implements_2().edge(new int[][] { { 1, 1 }, { 1, 2 } });
		assertArrayEquals(new int[] { 0xff000000, 0xffffffff }, edge[0]);
		assertArrayEquals(new int[] { 0xffffffff, 0xff000000 }, edge[1]);
		assertArrayEquals(new int[] { 250, 750 }, Implement.LWF(new int[] { 0, 1, 2, 3, 4, 5 }, 4, 1, 2));
	}

	@Test
	public void savedFeaturesAndLabelsReadBack() throws Exception {
		String path = File.createTempFile("features", ".txt").getPath();
		int[][] rows = { { 1, 20, 300 }, { 4, 0, 6 } };
		// SaveTxt writes each row as tab-separated values with a trailing tab, as the ReadTxt
		// lines below show.
		Implements_2.SaveTxt(path, rows, 2, 3);
		assertArrayEquals(rows, Implement.readTxt_Features(path, 2, 3));
		// a labels file is one line: each line read replaces the labels
		assertArrayEquals(rows[1], Implement.readTxt_Labels(path, 3));
		// Implements_2 reads the same file back as doubles.
		assertArrayEquals(new double[] { 1, 20, 300 }, Implements_2.readTxt_Features(path, 2, 3)[0], 0);
		assertArrayEquals(rows[1], Implements_2.readTxt_Labels(path, 3));
		assertEquals("4\t0\t6\t", Implement.ReadTxt(path, 2)[1]);
		assertEquals("1\t20\t300\t", Implements_2.ReadTxt(path, 2)[0]);
	}

	@Test
	public void readTxtDetailsFillsEightFieldsSkippingBlankLines() throws Exception {
		// The blank second line is skipped, so the eight fields are the eight non-blank lines in
		// order.
		String[] full = Implement.ReadTxtDetails(new ByteArrayInputStream(
				"名\n\nB\nC\nD:1\nE:2\nF:3\nG:4\nH\n".getBytes("UTF-8")));
		assertArrayEquals(new String[] { "名", "B", "C", "D:1", "E:2", "F:3", "G:4", "H" }, full);
		String[] few = Implement.ReadTxtDetails(new ByteArrayInputStream("Acer campestre\n".getBytes("UTF-8")));
		// With fewer than eight lines, the remaining fields are empty strings, not null.
		assertArrayEquals(new String[] { "Acer campestre", "", "", "", "", "", "", "" }, few);
		String[] four = Implement.ReadTxtDetails(new ByteArrayInputStream("A\nB\nC\nD:1\n".getBytes("UTF-8")));
		assertArrayEquals(new String[] { "A", "B", "C", "D:1", "", "", "", "" }, four);
	}

	@Test
	public void plantSearchMatchesPrefixesOfNamesOnly() {
		PlantForSearch search = PlantForSearch.getInstance();
		search.load();
		// Matching ignores case: the lower-case query finds Quercus,robur, id 95, first of two
		// results.
		List<PlantForSearch.Plant> quercus = search.getMatches("quercus,r");
		assertEquals(2, quercus.size());
		assertEquals("Quercus,robur", quercus.get(0).plantName);
		assertEquals(95, quercus.get(0).plantID);
		// robur only starts the part after the comma, not the name itself, so nothing matches.
		assertTrue(search.getMatches("robur").isEmpty());
	}
}
