import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

final class GameCanvas extends Canvas implements Runnable, PlayerListener {
	private int pointerX = 0;
	private int pointerY = 0;
	// 定义字体数组
	private static Font[] fonts = new Font[2];

	// 定义图片数组
	private static Image[] sprites = new Image[10];

	// 游戏设置：音量、振动、速度
	private static byte[] settings = new byte[4];

	static boolean paused;

	// 存档数据
	private static short[][] archiveSlots = new short[3][18];

	// 游戏速度
	private static String[] speedNames = new String[] { "缓慢", "普通", "快速",
			"瞬间" };

	/**
	 * 显示存档槽位信息：角色等级、头像、游戏时间，或已通关路线
	 */
	private void drawArchiveSlot(Graphics graphics, int index, int offsetX,
			int y, int currentIndex) {
		int i;
		int i2;
		int i3;
		// 1-存档进度 2-已通关路线 其他-没有存档
		if (archiveSlots[index][0] == 1) {
			for (i = 0; i < 3; i++) {
				// Each of the three characters uses four shorts starting at 6: 6 (present if above
				// 0), 7 (level), 9 (portrait). For example, character 2 reads 14 to 17, which is
				// why a slot holds 18.
				i2 = i << 2;
				if (archiveSlots[index][i2 + 6] > 0) {
					drawShadowedText(graphics, "Lv", offsetX
							+ 216 - 8 - 12 - 12, y + 14 + i * 18 + 4, 10,
							(currentIndex == index) ? 16772543
									: 16627017, -1, 0);
					drawShadowedText(graphics, "" + archiveSlots[index][i2 + 7],
							offsetX + 216 - 8 - 5, y + 14 + i * 18 + 4, 10,
							(currentIndex == index) ? 16772543
									: 16627017, -1, 0);
					// Portraits sit in a 6-column sheet of 40x56 cells, so portrait 7 is cut from
					// x 40, y 56.
					i3 = archiveSlots[index][i2 + 9];
					drawRegionAt(graphics, sprites[4],
							0 + ((i3 % 6) * 40), 0 + ((i3 / 6) * 56), 40, 56,
							0, offsetX + 8 + i * 44, y + 4, 20);
				}
			}
			// 时间 h:m:s
			drawShadowedText(
					graphics,
					"" + (archiveSlots[index][3] / 10)
							+ (archiveSlots[index][3] % 10) + ":"
							+ (archiveSlots[index][4] / 10)
							+ (archiveSlots[index][4] % 10) + ":"
							+ (archiveSlots[index][5] / 10)
							+ (archiveSlots[index][5] % 10), offsetX + 216
							- 6, y + 77, 10, (currentIndex == index) ? 16772543:16627017, -1, 0);
			return;
		}
		// 已通关路线
		if (archiveSlots[index][0] == 2) {
			// Each route bit raises the start by half a line, which centers the block. With a font
			// height of 12, two routes lift it by 16.
			i = y
					+ 8
					+ 24
					+ (((fonts[0].getHeight() + 4) / 2));
			// 按已通关路线数垂直居中
			for (i2 = 0; i2 < 3; i2++) {
				if ((archiveSlots[index][1] & (1 << i2)) != 0) {
					i -= (((fonts[0].getHeight() + 4) / 2));
				}
			}
			if ((archiveSlots[index][1] & 1) != 0) {
				drawShadowedText(graphics, "雷加多路线通关完毕", offsetX +108, i + 25, 3, (currentIndex == index) ? 16772543:16627017, -1, 0);
				i += fonts[0].getHeight();
			}
			if ((archiveSlots[index][1] & 2) != 0) {
				drawShadowedText(graphics, "艾里欧路线通关完毕", offsetX
						+ 108, i + 25, 3, (currentIndex == index) ? 16772543
						: 16627017, -1, 0);
				i += fonts[0].getHeight();
			}
			if ((archiveSlots[index][1] & 4) != 0) {
				drawShadowedText(graphics, "内梅斯路线通关完毕", offsetX
						+ 108, i + 25, 3, (currentIndex == index) ? 16772543
						: 16627017, -1, 0);
				i += fonts[0].getHeight();
			}
		} else {
			// 未存档
			drawShadowedText(graphics, "没有存档", offsetX + 72, y + 8 + 28 + 10, 6, (currentIndex == index) ? 16772543:16627017, -1, 0);
		}
	}

	/**
	 * 显示设置
	 */
	private void drawSettings(Graphics graphics, int offsetX, int y,
			int currentIndex) {
		int i;
		// The highlight bar moves 48 px per row and lines up with the three labels.
		drawTrack(graphics, offsetX + 16, y + 16 + 12 + currentIndex * 48, 48);
		drawShadowedText(graphics, "音量:", offsetX + 18, y + 16 + 12,
				6, (currentIndex == 0 ? 16772543:16627017), -1, 0);
		drawShadowedText(graphics, "振动:", offsetX + 18, y + 16 + 12 + 1 * 48,
				6, (currentIndex == 1 ? 16772543:16627017), -1, 0);
		drawShadowedText(graphics, "速度:", offsetX + 18, y + 16 + 12 + 2 * 48,
				6, (currentIndex == 2 ? 16772543:16627017), -1, 0);
		// 音量格
		for (i = 0; i < 5; i++) {
			drawRegionAt(graphics, sprites[8],
					0 + (6 << 4), 0, 16, 16, 0, offsetX + 100 + (i << 4), y
							+ 20, 20);
		}
		// Each icon is 8 px, chosen by i/2: levels 0 and 1 use x 72, 2 and 3 use x 80, and 4 uses
		// x 88.
		for (i = 0; i < settings[0]; i++) {
			drawRegionAt(graphics, sprites[8],
					72 + ((i / 2) << 3), 16, 8, 8, 0,
					offsetX + 100 + 4 + (i << 4), y + 20 + 4, 20);
		}
		// 振动
		drawShadowedText(graphics, settings[1] == 0 ? "开" : "关", offsetX + 140,
				y + 16 + 12 + 1 * 48, 3, (currentIndex == 1 ? 16772543:16627017), -1, 0);
		// 速度
		drawShadowedText(graphics, speedNames[settings[2]], offsetX + 140, y + 16 + 12 + 2 * 48, 3, (currentIndex == 2 ? 16772543 : 16627017),
				-1, 0);
	}

}
