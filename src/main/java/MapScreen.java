/*
 * Renders the world-map screen and its overlays onto a MIDP Graphics. Each call to draw advances
 * the frame counters, then paints in order: the base tile layer, the effect sprites, the second
 * tile layer, the units with their status markers, the scenery cells redrawn over each unit, and
 * the selection sprite. It then paints a circular wipe while transitionStep is below
 * transitionMax, and after that a centred banner while textRevealCount is below textRevealMax.
 * Everything shares static state: screen size, scroll offsets, timers, and the visibility flags
 * for each text box. setScreenSize, setTextBox and setDialogImages fill that state in before
 * drawing. The static update methods step sprite frames on their own timers, separate from
 * painting.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Nearly every field is static, so all instances share one screen state; the instance methods only
 * paint.
 */
public final class MapScreen implements Drawable{
    /**
     * Indices into GameState.units of the units painted on the map and animated by
     * runSceneEvents("map").
     */
    static int[] mapUnitIndices;
    /**
     * Indices into GameState.units of the units that drawFightUnits and runSceneEvents("fight")
     * consider; each one is still filtered by its inFight flag.
     */
    static int[] fightUnitIndices;
    /**
     * In battle mode drawTextList passes battleUnitIndex + 1 to StatAccess.findSegmentStart, so
     * the page ends where that segment starts.
     */
    static int battleUnitIndex;
    /**
     * The unit whose lines and talk marker drawTextList uses; drawHoverInfo overwrites it each
     * time it runs with hover data.
     */
    public static int selectedUnit;
    //是否隐藏地图
    public static boolean worldHidden=false;
    //是否在对话
    public static boolean dialogActive=false;
    static int screenWidth;//屏幕宽度
    static int screenHeight;//屏幕高度
    static int cursorX;
    static int cursorY;
    /**
     * Added to every world coordinate, so a negative offset scrolls the map left; for example, col
     * 3 with tileWidth 16 and offset -40 lands at x = 8.
     */
    public static int mapOffsetX=0;//地图偏移X
	public static int mapOffsetY=0;//地图偏移Y
    /**
     * Stepped once per draw call with bound 12; drawAnimatedTile compares it against its
     * switchFrame to pick between two frames.
     */
    private static int frameCounter=0;//第几帧
    /**
     * Stepped each frame while below transitionMax; the wipe radius is this value times 16.
     */
    public static int transitionStep=0;//切换动画第几帧
    /**
     * Period timer for updateMenuEvents; effect sprites advance only on the tick where it equals
     * 10.
     */
    private static int menuTimer=0;
    /**
     * Period timer for runSceneEvents; frames advance only on the tick where it equals the delay
     * argument.
     */
    private static int sceneTimer=0;





    /**
     * The sizes set here drive tile culling, screen clears, box centring and the clip that is
     * restored after clipped draws.
     */
    public static void setScreenSize(int width, int height){
        screenWidth=width;
        screenHeight=height;
    }

    //文本框区域,X固定为0
    public static void setTextBox(int x, int y, int width, int height){
        // The x argument is ignored. These four values are read only by drawTextList, through
        // Utils.computeBoxBounds.
        textBoxX=0;
        textBoxY=y;
        textBoxWidth=width;
        textBoxHeight=height;
    }
    //开始绘制
    public final void draw(int a,Graphics g){
        // The counters advance before any painting, so animated tiles, the wipe radius and the
        // banner all use this frame's values. The banner counter only moves once the wipe has
        // finished.
        frameCounter=Utils.nextIndexWrap(frameCounter,12);
        transitionStep=Utils.incrementIfInRange(transitionStep,0,transitionMax);
        if(transitionStep>=transitionMax){
            textRevealCount=Utils.incrementIfInRange(textRevealCount,0,textRevealMax);
        }

        //大地图的地图和效果
        if(!worldHidden){
        	//大地图第一层
			for (int row = 0; row < EffectPlayer.mapRows;row++) {
				for (int col = 0; col < EffectPlayer.mapCols;col++) {
					// The screen position is the tile index times the tile size plus the scroll
					// offset.
					int x = col * EffectPlayer.tileWidth + mapOffsetX;
					int y = row * EffectPlayer.tileHeight + mapOffsetY;
					// Cells lying more than one tile off-screen, and empty cells marked -1, are
					// skipped. Layers are indexed [col][row], not [row][col].
					if (x < -EffectPlayer.tileWidth || x > screenWidth + EffectPlayer.tileWidth || y < -EffectPlayer.tileHeight || y > screenHeight + EffectPlayer.tileHeight || EffectPlayer.layers[0][col][row] == -1)continue;
					// Ids above 1000 name animated tiles, which are resolved through
					// EffectPlayer.animatedTiles; any other id indexes tileImages directly.
					if(EffectPlayer.layers[0][col][row]>1000)drawAnimatedTile(6,EffectPlayer.layers[0][col][row],x,y,g);else
					g.drawImage(EffectPlayer.tileImages[EffectPlayer.layers[0][col][row]], x, y, Graphics.TOP | Graphics.LEFT);
				}

			}
        	//大地图效果层
			for (int l1 = 0; l1 < GameState.effectSprites.size(); l1 += 2) {
				// effectSprites holds pairs of (Sprite, tag String), so the loop steps by 2. A
				// sprite is skipped only when both its x and y are -1.
				Sprite sprite;
    			if ((sprite = (Sprite) GameState.effectSprites.elementAt(l1)).getX() != -1 || sprite.getY() != -1)sprite.paint(g, sprite.getX() + mapOffsetX, sprite.getY() + mapOffsetY);
			}
        	//大地图第二层
			for (int row = 0; row < EffectPlayer.mapRows;row++) {
				for (int col = 0; col < EffectPlayer.mapCols;col++) {
					int x = col * EffectPlayer.tileWidth + mapOffsetX;
					int y = row * EffectPlayer.tileHeight + mapOffsetY;
					// This layer is painted after the effects so that it covers them. Unlike the
					// first layer, there is no off-screen test here: every non-empty cell is
					// drawn.
					if(EffectPlayer.layers[1][col][row]==-1)continue;
					if(EffectPlayer.layers[1][col][row]>1000)drawAnimatedTile(6,EffectPlayer.layers[1][col][row],x,y,g);else
					g.drawImage(EffectPlayer.tileImages[EffectPlayer.layers[1][col][row]], x, y, Graphics.TOP | Graphics.LEFT);
				}
			} 
        	//绘制单位
            int[][] verticalCellsToCheck = new int[6][2]; //单位周围需要重绘的格子

			// Units are painted after both layers. Then the layer-1 tiles of nearby cells flagged
			// 1 in layer 2 are repainted over each unit, so foreground scenery hides it.
			for (int k1 = 0; k1 < mapUnitIndices.length;k1++) {
				int i2 = mapUnitIndices[k1];
				int j2 = GameState.units[i2].posX;
				int k2 = GameState.units[i2].posY;
				// l2 and i3 are the tile indices from Utils.divideRounded, and l3 and i4 are the
				// signed leftovers. For example, posX 28 with tileWidth 16 and a quotient of 2
				// leaves l3 = -4, which selects the "left" case below.
				int l2 = Utils.divideRounded(j2, EffectPlayer.tileWidth);
				int i3 = Utils.divideRounded(k2, EffectPlayer.tileHeight);
				int l3 = j2 - l2 * EffectPlayer.tileWidth;
				int i4 = k2 - i3 * EffectPlayer.tileHeight;
				// Units whose tile is -1 on either axis are not drawn, and none of their cells are
				// repainted.
				if (GameState.units[i2].tileX == -1 || GameState.units[i2].tileY == -1) continue;
				// The sprite is anchored one tileHeight above posY, so it reaches into the cell
				// above the unit; that is why the cells checked below include the rows around it.
				StatAccess.getSprite(GameState.units[i2], "map").paint(g, j2 + mapOffsetX, (k2 - EffectPlayer.tileHeight) + mapOffsetY);
				//绘制单位头顶标记
                for (int k4 = 0; k4 < GameState.scripts.size(); k4++)
                {
                    //查找属于这个单位的脚本
                    if (((Script)GameState.scripts.elementAt(k4)).ownerIndex != i2) continue;
                    //按脚本状态选择标记帧
                    if (((Script)GameState.scripts.elementAt(k4)).state == 0) StatAccess.statusMarker.setFrame(0);
                    // Only the first script owned by this unit sets the marker: it picks frame 0–3
                    // from the script state, and the break stops later scripts. A state outside
                    // 0–3 keeps whatever frame the marker last had.
                    if (((Script)GameState.scripts.elementAt(k4)).state == 1) StatAccess.statusMarker.setFrame(1);
                    if (((Script)GameState.scripts.elementAt(k4)).state == 2) StatAccess.statusMarker.setFrame(2);
                    if (((Script)GameState.scripts.elementAt(k4)).state == 3) StatAccess.statusMarker.setFrame(3);
                    // The marker sits two tiles above posY and 4 pixels higher still, above the
                    // sprite's head.
                    StatAccess.statusMarker.paint(g, j2 + mapOffsetX, (k2 - 2*EffectPlayer.tileHeight) + mapOffsetY-4);
                    break;
                }

				// The array is reset for every unit so that cells from the previous unit are not
				// reused. Entries left at -1 fail the map bounds test below.
				Utils.fillMatrix(verticalCellsToCheck, -1);


				// When the unit is exactly on a cell, only that cell and the one below it can
				// overlap the sprite.
				if (l3 == 0 && i4 == 0) {
					verticalCellsToCheck[0][0] = l2;
					verticalCellsToCheck[0][1] = i3;
					verticalCellsToCheck[1][0] = l2;
					verticalCellsToCheck[1][1] = i3 + 1;
				}

				//单位偏左(X)
				if (l3 < 0 && i4 == 0) {
					verticalCellsToCheck[0][0] = l2 - 1;
					verticalCellsToCheck[0][1] = i3;
					verticalCellsToCheck[1][0] = l2;
					verticalCellsToCheck[1][1] = i3;
					verticalCellsToCheck[2][0] = l2;
					verticalCellsToCheck[2][1] = i3 + 1;
					verticalCellsToCheck[3][0] = l2 - 1;
					verticalCellsToCheck[3][1] = i3 + 1;
				}

				//单位偏右(X)
				if (l3 > 0 && i4 == 0) {
					verticalCellsToCheck[0][0] = l2+1;
					verticalCellsToCheck[0][1] = i3;
					verticalCellsToCheck[1][0] = l2;
					verticalCellsToCheck[1][1] = i3;
					verticalCellsToCheck[2][0] = l2;
					verticalCellsToCheck[2][1] = i3 + 1;
					verticalCellsToCheck[3][0] = l2+1;
					verticalCellsToCheck[3][1] = i3 + 1;
				}

				//单位偏上(Y)
				if (l3 == 0 && i4 < 0) {
					verticalCellsToCheck[0][0] = l2;
					verticalCellsToCheck[0][1] = i3-1;
					verticalCellsToCheck[1][0] = l2;
					verticalCellsToCheck[1][1] = i3;
					verticalCellsToCheck[2][0] = l2;
					verticalCellsToCheck[2][1] = i3 + 1;
				}
				
				//单位偏下(Y)
				if (l3 == 0 && i4 > 0) {
					verticalCellsToCheck[0][0] = l2;
					verticalCellsToCheck[0][1] = i3;
					verticalCellsToCheck[1][0] = l2;
					verticalCellsToCheck[1][1] = i3 + 1;
					verticalCellsToCheck[2][0] = l2;
					verticalCellsToCheck[2][1] = i3 + 2;
				}

				//单位偏左上(X Y)
				if (l3 < 0 && i4 < 0) {

					verticalCellsToCheck[0][0] = l2 - 1 ;
					verticalCellsToCheck[0][1] = i3- 1;
					verticalCellsToCheck[1][0] = l2;
					verticalCellsToCheck[1][1] = i3 - 1;
					verticalCellsToCheck[2][0] = l2;
					verticalCellsToCheck[2][1] = i3;
					verticalCellsToCheck[3][0] = l2 - 1;
					verticalCellsToCheck[3][1] = i3;
					
				}

				//单位偏右上(X Y)
				if (l3 > 0 && i4 < 0) {
					
					verticalCellsToCheck[0][0] = l2 ;
					verticalCellsToCheck[0][1] = i3- 1;
					verticalCellsToCheck[1][0] = l2+1;
					verticalCellsToCheck[1][1] = i3 - 1;
					verticalCellsToCheck[2][0] = l2+1;
					verticalCellsToCheck[2][1] = i3;
					verticalCellsToCheck[3][0] = l2 ;
					verticalCellsToCheck[3][1] = i3;
					
				}

				//单位偏左下(X Y)
				if (l3 < 0 && i4 > 0) {

					verticalCellsToCheck[0][0] = l2 - 1;
					verticalCellsToCheck[0][1] = i3;
					verticalCellsToCheck[1][0] = l2;
					verticalCellsToCheck[1][1] = i3;
					verticalCellsToCheck[2][0] = l2;
					verticalCellsToCheck[2][1] = i3 + 1;
					verticalCellsToCheck[3][0] = l2 - 1;
					verticalCellsToCheck[3][1] = i3 + 1;

				}

				//单位偏右下(X Y)
				if (l3 > 0 && i4 > 0) {
					verticalCellsToCheck[0][0] = l2;
					verticalCellsToCheck[0][1] = i3;
					verticalCellsToCheck[1][0] = l2+1;
					verticalCellsToCheck[1][1] = i3;
					verticalCellsToCheck[2][0] = l2+1;
					verticalCellsToCheck[2][1] = i3 + 1;
					verticalCellsToCheck[3][0] = l2;
					verticalCellsToCheck[3][1] = i3 + 1;

				}

				// Of the six slots, at most four are ever filled, and unused slots hold -1. A cell
				// is repainted only if it lies inside the map and its layer-2 flag is exactly 1.
				for (int j4 = 0; j4 < 6; j4++) {
					int i3x = verticalCellsToCheck[j4][0];
					int j3 = verticalCellsToCheck[j4][1];
					int j3x = i3x * EffectPlayer.tileWidth + mapOffsetX;
					int k3 = j3 * EffectPlayer.tileHeight + mapOffsetY;
				if (i3x < 0 || i3x >= EffectPlayer.mapCols || j3 < 0 || j3 >= EffectPlayer.mapRows)continue;
				if(EffectPlayer.layers[2][i3x][j3] != 1)continue;
				if(EffectPlayer.layers[1][i3x][j3]>1000)drawAnimatedTile(6,EffectPlayer.layers[1][i3x][j3],j3x,k3,g);else
				g.drawImage(EffectPlayer.tileImages[EffectPlayer.layers[1][i3x][j3]], j3x, k3, Graphics.TOP | Graphics.LEFT);

				//图像可以向上覆盖最多两个格子
				if (i3x < 0 || i3x >= EffectPlayer.mapCols || j3 + 1 < 0 || j3 + 1 >= EffectPlayer.mapRows || i3x < 0 || i3x >= EffectPlayer.mapCols || j3 - 1 < 0 || j3 - 1 >= EffectPlayer.mapRows || i3x < 0 || i3x >= EffectPlayer.mapCols || j3 - 2 < 0 || j3 - 2 >= EffectPlayer.mapRows)continue;
				// Tall scenery is detected when the cell above is also flagged and either the cell
				// below or the cell two above is flagged. The two tiles above are then repainted
				// as well, giving up to three cells of cover over the unit.
				if ((EffectPlayer.layers[2][i3x][j3 - 1] == 1 && EffectPlayer.layers[2][i3x][j3 + 1] == 1) || (EffectPlayer.layers[2][i3x][j3 - 1] == 1 && EffectPlayer.layers[2][i3x][j3 - 2] == 1)) {
					if (EffectPlayer.layers[1][i3x][j3 - 1] != -1) {
						if(EffectPlayer.layers[1][i3x][j3-1]>1000)drawAnimatedTile(6,EffectPlayer.layers[1][i3x][j3-1],j3x,k3-EffectPlayer.tileHeight,g);else
						g.drawImage(EffectPlayer.tileImages[EffectPlayer.layers[1][i3x][j3 - 1]], j3x, k3 - EffectPlayer.tileHeight, Graphics.TOP | Graphics.LEFT);
					}
					if (EffectPlayer.layers[1][i3x][j3 - 2] != -1) {
						if(EffectPlayer.layers[1][i3x][j3-2]>1000)drawAnimatedTile(6,EffectPlayer.layers[1][i3x][j3-2],j3x,k3-2*EffectPlayer.tileHeight,g);else
						g.drawImage(EffectPlayer.tileImages[EffectPlayer.layers[1][i3x][j3 - 2]], j3x, k3 - 2 * EffectPlayer.tileHeight, Graphics.TOP | Graphics.LEFT);
					}
				}

            }
        }
			// The selection sprite is painted last inside the world view, at the sprite's own
			// position, using the index GameFlags.selectionIndex.
			if (GameState.selectionSprites.size() != 0) if (GameFlags.selectionVisible) {
				Sprite sprite = (Sprite) GameState.selectionSprites.elementAt(GameFlags.selectionIndex);
                sprite.paint(g);
            }
        }
        //切换大地图动画核心绘制
        if(transitionStep<transitionMax){
        		// i and j are the screen size; k and l are both wipeCenter; i1 is the radius; i4
        		// and k2 are the current circle offsets; k4 and j4 remember the rows already
        		// drawn; and j1, l1 and i2 are the incremental decision terms.
        		int i=screenWidth,j=screenHeight,k=wipeCenter,l=wipeCenter,i1=transitionStep<<4,i4=i1,j4=-1,k4=-1,j1=1-i1,l1=3,i2=-2*i1+5;
	            // These two rectangles cover everything above and below the circle's band. For
	            // example, step 3 gives radius 48, so with centre 120 rows 0–71 are filled, plus
	            // everything from row 168 down.
	            g.fillRect(0,0,i,k-i1);
	            g.fillRect(0,k+i1,i,j-(k+i1));
	            int k2=0;
        	// Each pass takes one octant point (k2, i4) and paints the horizontal spans outside
        	// the circle on rows l ± i4 and l ± k2. The remembered row values keep each row pair
        	// from being drawn twice.
        	do {
                    int xm = k + k2, xn = k - k2, yo = l + i4, yp = l - i4;
                    if (k4 != i4) {
                        if (i4 > 0) {
                            int j6 = l + i4, l6 = l - i4;
                            g.drawLine(0, l6, xn, l6);
                            g.drawLine(xm, l6, i, l6);
                            g.drawLine(0, j6, xn, j6);
                            g.drawLine(xm, j6, i, j6);
                        } else {
                            g.drawLine(0, l, xn, l);
                            g.drawLine(xm, l, i, l);
                        }
                        k4 = i4;
                    }

                    if (j4 != k2) {
                        if (k2 != i4) if (k2 > 0) {
                            int k6 = l + k2, i7 = l - k2;
                            g.drawLine(0, i7, yp, i7);
                            g.drawLine(yo, i7, i, i7);
                            g.drawLine(0, k6, yp, k6);
                            g.drawLine(yo, k6, i, k6);
                        } else {
                            g.drawLine(0, l, yp, l);
                            g.drawLine(yo, l, i, l);
                        }
                        j4 = k2;
                    }

                    // When the decision term is negative, the point keeps the same i4; otherwise
                    // i4 steps one row inward. The loop stops once k2 passes i4, which completes
                    // the octant.
                    if (j1 < 0) {
                        j1 += l1;
                        l1 += 2;
                        i2 += 2;
                    } else {
                        j1 += i2;
                        l1 += 2;
                        i2 += 4;
                        i4--;
                    }
                } while (++k2 <= i4);
            }
        // The banner shows only after the wipe, and only until textRevealCount reaches
        // textRevealMax (set to 20 by setDialogImages). dialogActive reports whether it is
        // currently on screen.
        if(transitionStep>=transitionMax){
	            if(textRevealCount<textRevealMax){
	               	dialogActive=true;
	            	int[] text;
                    // computeTextBounds returns the box width in [2] and the height in [3]. The
                    // panel is centred horizontally and placed so that the text row at dialogTextY
                    // sits in its vertical middle.
                    text=Utils.computeTextBounds(EffectPlayer.bannerText,dialogTextX,dialogTextY,screenWidth,true);
                    //画对话框
                    drawPanel(dialogImages, dialogColor, (screenWidth - text[2]) / 2, dialogTextY - (text[3] - Drawable.LINE_SPACING) / 2, text[2], text[3], g);
                    g.drawString(EffectPlayer.bannerText,dialogTextX,dialogTextY, Graphics.TOP | Graphics.HCENTER);
	            }else
	            	dialogActive=false;
        }
	    }
		/**
		 * The name drawTextList passes to Script.find to pick the script whose lines it shows.
		 */
		static String scriptName;
		/**
		 * In script mode, a line whose column 4 differs from this value ends the current page.
		 */
		static String currentTag;

		/**
		 * iValue is ignored and the fill colour is fixed. The text is drawn horizontally centred
		 * on tx, so tx should be the box centre, not its left edge.
		 */
		public final void drawTextDialog(Image[] aimage1, int iValue, String text, int tx, int ty, Graphics g)
		{
			int[] dialogMetrics = Utils.computeTextBounds(text, tx, ty, screenWidth, true);
			int dx = (screenWidth - dialogMetrics[2]) / 2;
			int dy = ty - (dialogMetrics[3] - Drawable.LINE_SPACING) / 2;
			int dw = dialogMetrics[2];
			int dh = dialogMetrics[3];

			drawPanel(aimage1, 0xD48A59, dx, dy, dw, dh, g);
			g.drawString(text, tx, ty, Graphics.TOP | Graphics.HCENTER);
		}
        private static Image[] dialogImages;
        private static int dialogColor;
        /**
         * textRevealCount counts frames after the wipe ends; draw shows the banner while it is
         * below textRevealMax. setDialogImages does not reset the count.
         */
        static int textRevealCount,textRevealMax;
        private static int dialogTextX,dialogTextY;
        //12x12点阵字,每行2字节
        public final void drawBitmapText(String text, int maxWidth, int startX, int startY, Graphics g)
        {
            // Each character is mapped through CharIndex.indexOf to a glyph in
            // Drawable.FONT_GLYPHS and advances exactly 12 pixels. maxWidth is not used, so
            // nothing wraps.
            int charIndex = 0;
            for (; charIndex < text.length(); charIndex++)
            {
                String currentLetter = text.substring(charIndex, charIndex + 1);
                char[] letterPixels = Drawable.FONT_GLYPHS[CharIndex.indexOf(currentLetter)];
                int letterXOffset = startX + charIndex * 12;
                int letterYOffset = startY;
                int lineHeight = 12;
                // With 12-pixel rows this works out to (12 - 1) / 8 + 1 = 2 bytes per row, so one
                // glyph uses 24 entries.
                int bytesPerRow = (lineHeight - 1) / 8 + 1;
        	    for (int y = 0; y < lineHeight; ++y) {
          	      for (int x = 0; x < bytesPerRow; ++x) {
        			 for (int z = 0; z < 8; ++z) {
        		    	  // Bit 7 is the leftmost pixel. For example, y = 3, x = 1, z = 2 reads
        		    	  // entry 7 with mask 0x20 and plots column 10 of row 3, as a one-pixel
        		    	  // line in the current colour.
        		    	  if ((letterPixels[y*bytesPerRow+x] & (128>>z)) != 0) {
        		    		 g.drawLine(letterXOffset+(x<<3)+z, letterYOffset+y, letterXOffset+(x<<3)+z, letterYOffset+y);
        		    	  }
        		      }
        	        }
        		 }
          }
        }

        //动画图块:按帧计数在两帧之间切换
        private void drawAnimatedTile(int switchFrame, int id, int x, int y, Graphics g) {

	        // The whole table is scanned and the last row whose column 3 matches the id wins;
	        // columns 1 and 2 hold the two frame image indices. With no match, both frames stay 0.
	        int[] frames = new int[2];

		        for (int index = 0; index < EffectPlayer.animatedTiles.length; index++)
		        {
		            if (EffectPlayer.animatedTiles[index][3] == id)
		            {
            			frames[0] = EffectPlayer.animatedTiles[index][1];
            			frames[1] = EffectPlayer.animatedTiles[index][2];
		            }
				}

				// The first frame shows while frameCounter is at least switchFrame (6 at every
				// call site), and the second frame shows otherwise.
				if (frameCounter >= switchFrame)
					g.drawImage(EffectPlayer.tileImages[frames[0]], x, y, Graphics.TOP | Graphics.LEFT);
				else
					g.drawImage(EffectPlayer.tileImages[frames[1]], x, y, Graphics.TOP | Graphics.LEFT);
        }
        
        /**
         * i and j are ignored, and the fill colour is fixed. k and ll set where the banner text is
         * drawn, and the banner lasts 20 frames.
         */
        public static void setDialogImages(Image[] aimage, int i, int j, int k, int ll)
        {
            dialogImages = aimage;
            dialogColor = 0xD48A59;
            textRevealMax = 20;
            dialogTextX = k;
			dialogTextY = ll;
 	    }

        /**
         * The timer advances on every call, but frames step only on the tick where it equals
         * delay. A key other than "map" or "fight" just advances the timer.
         */
        public static void runSceneEvents(int delay, String key) {
			sceneTimer = Utils.nextIndexWrap(sceneTimer, delay);
            if (sceneTimer == delay) {

		if (key.equals("map")) {
			// Sprites for the map units are prepared before any of them is stepped. Only units
			// flagged animated advance.
			StatAccess.prepareSprites(mapUnitIndices, "map");
			for (int i = 0; i < mapUnitIndices.length; i++) {
				StatAccess unit = GameState.units[mapUnitIndices[i]];
				if (!unit.animated) continue;
				Sprite sprite = StatAccess.getSprite(unit, key);
				sprite.nextFrame();
			}
		}
		// Only units with inFight set advance their fight sprite.
		if (key.equals("fight")) {
			for (int i = 0; i < fightUnitIndices.length; i++) {
				StatAccess unit = GameState.units[fightUnitIndices[i]];
				if (!unit.inFight) continue;
				Sprite sprite = StatAccess.getSprite(unit, key);
				sprite.nextFrame();
			}
		}

            }
        }
        private static int selectTimer=0;
        /**
         * The timer runs even while the selection is hidden or empty; the visible selection sprite
         * steps only on the tick where it equals selectionDelay.
         */
        public static void updateSelection(){
            selectTimer=Utils.nextIndexWrap(selectTimer,GameFlags.selectionDelay);
			if (GameState.selectionSprites.size() != 0)if (GameFlags.selectionVisible) {
                Sprite sprite=(Sprite)GameState.selectionSprites.elementAt(GameFlags.selectionIndex);
                if(selectTimer==GameFlags.selectionDelay)sprite.nextFrame();
			}
        }

		//控制其他层次的动画
		public static void updateMenuEvents(int delay) {
			// The delay argument is unused; the period is fixed at 10. On each tick, every effect
			// sprite steps a frame, and those whose tag equals EffectPlayer.activeTag are first
			// handed to EffectPlayer.play.
			menuTimer = Utils.nextIndexWrap(menuTimer, 10);
			for (int l1 = 0; l1 < GameState.effectSprites.size(); l1 += 2) {
				Sprite sprite = (Sprite) GameState.effectSprites.elementAt(l1);
				String tag = (String) GameState.effectSprites.elementAt(l1 + 1);
				if (menuTimer == 10) {
					if (tag.equals(EffectPlayer.activeTag))EffectPlayer.play(sprite);
					sprite.nextFrame();
				}
			}
		}
        
        public static void clearScreen(Graphics g)
        {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
	    }

	    public static void clearScreenWhite(Graphics g)
	    {
	        g.setColor(0xffffff);
	        g.fillRect(0, 0, screenWidth, screenHeight);
	        // The colour is set back to black so that later drawing does not inherit white.
	        g.setColor(0);
	    }
        
        /**
         * The index of the first line drawTextList shows; it also picks which line supplies the
         * emotion.
         */
        static int scrollStart;
        /**
         * Set from computeBoxBounds on each draw, then reduced by one when the page stops early at
         * a line for another speaker, tag or battle segment.
         */
        static int visibleLineCount;
        /**
         * When true, drawTextList reads units[selectedUnit].talkLines instead of the current
         * script's lines.
         */
        static boolean battleMode=false;
        static int textBoxX;
        static int textBoxY;
        static int textBoxWidth;
        static int textBoxHeight;
        /**
         * Line rows hold the text in [0], the speaker index in [1], the emotion in [2] and the tag
         * in [4], with numbers stored as strings. Drawing runs from scrollStart until the box is
         * full, the array ends, or a null text entry appears.
         */
        public static void drawTextList(Graphics g){

			if (!dialogVisible)
            {
				return;
			}
            Script dialog = Script.find(scriptName);
            int[] layout = Utils.computeBoxBounds(textBoxX, textBoxY, textBoxWidth, textBoxHeight);
            int textCol = layout[0];
            int textRow = layout[1];
            visibleLineCount = layout[2];
            int lineStep = layout[3];
            int lineIndex = scrollStart;
			for (; lineIndex < visibleLineCount + scrollStart; lineIndex++)
			{
                if (!battleMode)
                {
                    if (lineIndex >= dialog.lines.length)
						break;
	                if (dialog.lines[lineIndex][0] == null)break;
                } else {
                    if (lineIndex >= GameState.units[selectedUnit].talkLines.length)
						break;
					if (GameState.units[selectedUnit].talkLines[lineIndex][0] == null)break;
                }
                if (!battleMode) {
                    // In script mode, a line spoken by a unit other than selectedUnit ends the
                    // page.
                    if (selectedUnit != Integer.parseInt(dialog.lines[lineIndex][1])) {
                        visibleLineCount--;
                        break;
                    }
                }

                if (battleMode) {
                    int stopAt = StatAccess.findSegmentStart(GameState.units[selectedUnit], battleUnitIndex + 1);

                    // A segment start of -1 means no limit; otherwise lines from that index on
                    // belong to the next segment.
                    if (lineIndex >= stopAt)
                        if (stopAt != -1) {
                            visibleLineCount--;
                            break;
                        }

                }
                if (!battleMode) {
                    if (currentTag != dialog.lines[lineIndex][4]) {
                        visibleLineCount--;
                        break;
                    }
                }
                // The emotion always comes from the scrollStart line. When it is not -1, the talk
                // marker is painted two tiles above selectedUnit.
                int emotion = -1;
                if (!battleMode)
					emotion = Integer.parseInt(dialog.lines[scrollStart][2]);
                else
					emotion = Integer.parseInt(GameState.units[selectedUnit].talkLines[scrollStart][2]);

                if (emotion != -1) {
                    int ex = GameState.units[selectedUnit].posX + mapOffsetX;
                    int ey = GameState.units[selectedUnit].posY + mapOffsetY - 2 * EffectPlayer.tileHeight;
                    StatAccess.talkMarker.paint(g, ex, ey);
                }
                // The text is suppressed while the name or choice box is open. Each row sits
                // lineStep + LINE_SPACING below the last; for example, the third row with lineStep
                // 12 and spacing 2 is 28 pixels down.
                if (!nameVisible && !choiceVisible) {
                if (battleMode)
					g.drawString(GameState.units[selectedUnit].talkLines[lineIndex][0], textCol, textRow + (lineIndex - scrollStart) * lineStep + (lineIndex - scrollStart) * Drawable.LINE_SPACING, Graphics.TOP | Graphics.HCENTER);
                else
					g.drawString(dialog.lines[lineIndex][0], textCol, textRow + (lineIndex - scrollStart) * lineStep + (lineIndex - scrollStart) * Drawable.LINE_SPACING, Graphics.TOP | Graphics.HCENTER);
                }
            }

        }
		/**
		 * hoverInfo holds a unit index Integer, a selection Integer, then the strings to list. As
		 * a side effect, it sets selectedUnit to the hovered unit.
		 */
		public static void drawHoverInfo(Graphics g) {
			if (GameFlags.hoverInfo == null)
				return;
			int unitIndex = Utils.unboxInt((Integer) GameFlags.hoverInfo.elementAt(0));
			int selection = Utils.unboxInt((Integer) GameFlags.hoverInfo.elementAt(1));
			selectedUnit = unitIndex;
			if (selection != -1) {
				int ex = GameState.units[unitIndex].posX + mapOffsetX;
				int ey = GameState.units[unitIndex].posY + mapOffsetY - 2 * EffectPlayer.tileHeight;

				StatAccess.talkMarker.paint(g, ex, ey);
			}
			// Strings start at element 2. For example, element 4 is drawn at textY + 2 ×
			// (lineHeight + LINE_SPACING).
			for (int l1 = 2; l1 < GameFlags.hoverInfo.size(); l1++)g.drawString((String) GameFlags.hoverInfo.elementAt(l1), InfoLayout.textX, InfoLayout.textY + (l1 - 2) * InfoLayout.lineHeight + (l1 - 2) * Drawable.LINE_SPACING, Graphics.TOP | Graphics.HCENTER);

		}
		/**
		 * i and j are ignored, and k is the panel's top edge. Text is measured within the screen
		 * width minus one eighth, then centred horizontally.
		 */
		public final void drawMessageBox(Image[] image, int i, int j, int k, Graphics g) {
			if (!GameFlags.messageVisible) return;
			int gap = screenWidth / 8;
			String s = (String) GameFlags.messages.elementAt(GameFlags.messageIndex);
			int[] dialog = Utils.computeTextBounds(s, 0, k, screenWidth - gap, true);
			drawPanel(image, 0xD48A59, 0 + (screenWidth - dialog[2]) / 2, k, dialog[2], dialog[3], g);
			drawWrappedText(s, 0 + (screenWidth - dialog[2]) / 2, k, dialog[2], dialog[3], g);
		}
        /**
         * Laid out the same way as the message box, but showing nameText.
         */
        public final void drawNameBox(Image[] image, int i, int j, int k, Graphics g) {
			if (!nameVisible) return;
			int gap = screenWidth / 8;
			int[] dialog = Utils.computeTextBounds(nameText, 0, k, screenWidth - gap, true);
			drawPanel(image, 0xD48A59, 0 + (screenWidth - dialog[2]) / 2, k, dialog[2], dialog[3], g);
			drawWrappedText(nameText, 0 + (screenWidth - dialog[2]) / 2, k, dialog[2], dialog[3], g);
		}
		/**
		 * While nameVisible or choiceVisible is set, drawTextList still paints the talk marker but
		 * not its text.
		 */
		public static boolean nameVisible = false,choiceVisible = false;
		public static boolean dialogVisible = false;
        static String nameText;
        static String choiceText;
        /**
         * The panel is a fixed 185 pixels wide, and the text is measured at 169. The panel is 4
         * pixels plus LINE_SPACING taller than the text, leaving room for the button row drawn at
         * k + text height.
         */
        public final void drawChoiceBox(Image image[], int i, int j, int k, int yy, Graphics g) {
        	if (!choiceVisible) return;
        	int dialog[] = Utils.computeTextBounds(choiceText, 0, k, 169, false);
        	drawPanel(image, 0xD48A59, 0 + (screenWidth - 185) / 2, k, 185, dialog[3] + Drawable.LINE_SPACING + 4, g);
        	drawWrappedText(choiceText, 0 + (screenWidth - 185) / 2, k, dialog[2], dialog[3], g);
        	int left = (screenWidth - 185) / 2;
        	int buttonY = k + dialog[3];
        	g.drawString("接受", left + 8, buttonY, Graphics.TOP | Graphics.LEFT);
        	// The second label is right-aligned by assuming it is two characters of CHAR_WIDTH,
        	// placed 8 pixels inside the right edge.
        	g.drawString("拒绝", left + 185 - 8 - (Drawable.CHAR_WIDTH << 1), buttonY, Graphics.TOP | Graphics.LEFT);
        }
		//换行
		private static void drawWrappedText(String text, int x, int y, int width, int height, Graphics g) {
			// Text wraps at the box width minus screenWidth/16, and exactly layout[2] lines are
			// drawn.
			int[] layout = Utils.computeBoxBounds(x, y, width, height);
			int textCol = layout[0];
			int textRow = layout[1];
			int visibleLines = layout[2];
			int lineHeight = layout[3];
			String[] lines = Utils.wrapText(text, width - screenWidth / 16);
			for (int l = 0; l < visibleLines; l++) {
				String s1 = lines[l];
				g.drawString(s1, textCol, textRow + l * lineHeight + l * Drawable.LINE_SPACING, Graphics.TOP | Graphics.HCENTER);
			}
		}

		/**
		 * ai and ai1 are ignored. Each in-fight unit's fight sprite is painted at the sprite's own
		 * position.
		 */
		public static void drawFightUnits(int ai, int ai1, Graphics g) {
			for (int k1 = 0; k1 < fightUnitIndices.length; k1++) {
				int unitIndex = fightUnitIndices[k1];
				if (!GameState.units[unitIndex].inFight)continue;
				Sprite sprite = StatAccess.getSprite(GameState.units[unitIndex], "fight");
				sprite.paint(g);
			}

		}
        //数字从个位开始向左绘制
        public static void drawNumber(Image image, int squareSize, int x, int y, int number, Graphics g) {
			int digitHeight = image.getHeight();
            int[] digits = null;

            if (number <= 9 && number >= 0) {
                digits = new int[1];
                digits[0] = number;
            }
            if (number <= 99 && number >= 10) {

                digits = new int[2];
                digits[0] = number % 10;
                digits[1] = number / 10;
            }
            if (number <= 999 && number >= 100) {
                digits = new int[3];
                digits[0] = (number % 100) % 10;
                digits[1] = (number / 10) % 10;
                digits[2] = (number / 100);
            }
            if (number <= 9999 && number >= 1000) {
                digits = new int[4];
                digits[0] = (number % 1000) % 100 % 10;
                digits[1] = (number / 10) % 100 % 10;
                digits[2] = (number / 100) % 10;
                digits[3] = (number / 1000);
            }
            if (number < 999999 && number >= 10000) {

                digits = new int[5];
                digits[0] = ((number % 10000) % 1000) % 100 % 10;
                digits[1] = ((number / 10) % 1000) % 100 % 10;
                digits[2] = ((number / 100) % 100) % 10;
                digits[3] = ((number / 1000) % 10);
                digits[4] = (number / 10000);
            }
            // For numbers of 100000 or more, this branch also matches and replaces the five-digit
            // result.
            if (number >= 100000) {
                digits = new int[6];
                digits[0] = (((number % 100000) % 10000) % 1000) % 100 % 10;
                digits[1] = (((number / 10) % 10000) % 1000) % 100 % 10;
                digits[2] = ((((number / 100) % 1000) % 100) % 10);
                digits[3] = ((((number / 1000) % 100) % 10));
                digits[4] = (((number / 10000)) % 10);
                digits[5] = (number / 100000);
            }
        if(digits==null)
        	return;

            for (int index = 0; index < digits.length; index++) {
                // Each digit is clipped to its cell, and the strip is shifted left by digit ×
                // squareSize. For example, 47 with squareSize 8 at x 100: the 7 is clipped at 100
                // with the strip at 44, and the 4 is clipped at 92 with the strip at 60.
                g.setClip(x - (index * squareSize), y, squareSize, digitHeight);
                g.drawImage(image, (x - (index * squareSize)) - (digits[index] * squareSize), y, Graphics.TOP | Graphics.LEFT);
            }
            // The clip is reset to the full screen rather than to whatever clip was set before.
            g.setClip(0, 0, screenWidth, screenHeight);

        }
        /**
         * The frame is selected from a horizontal strip of frameWidth-wide cells by clipping and
         * shifting; afterwards the clip is reset to the full screen.
         */
        public static void drawClippedImage(Image image, int frameWidth, int x, int y, int frame, Graphics g) {
			g.setClip(x, y, frameWidth, image.getHeight());
			g.drawImage(image, x - frame * frameWidth, y, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, screenWidth, screenHeight);

		}
		/**
		 * The two triangles join into one downward-pointing yellow marker, 8 pixels wide and 4
		 * high, with its tip at (txx, top). Only txx and top are used, and the colour is left
		 * white.
		 */
		public static void drawArrows(int txx, int top, int txt, int ii, int iValue, Graphics g) {
			g.setColor(0xf7ff19);
			g.fillTriangle(txx, top, txx - 4, top - 4, txx, top - 4);
			g.fillTriangle(txx, top, txx + 4, top - 4, txx, top - 4);
			g.setColor(0xffffff);

		}

        /**
         * Unlike drawWrappedText, this draws every wrapped line, however many fit in height.
         */
        public static void drawMultilineText(String text, int x, int y, int width, int height, Graphics g) {

            int[] layout = Utils.computeBoxBounds(x, y, width, height);
			String[] lines = Utils.wrapText(text, width);

            for (int l1 = 0; l1 < lines.length; l1++) {
                g.drawString(lines[l1], layout[0], layout[1] + (layout[3] * l1 + (Drawable.LINE_SPACING * l1)), Graphics.TOP | Graphics.HCENTER);
            }
        }
  
		/**
		 * i and j are ignored. The outline is drawn over the fill, and the colour is left black.
		 */
		public static void drawBox(int i, int j, int x, int y, int width, int height, Graphics g) {
			g.setColor(0x975034);
			g.fillRect(x, y, width, height);
			g.setColor(0xf7ff19);
			g.drawRect(x, y, width, height);
			g.setColor(0);
		}
		/**
		 * images[0] is the end cap and images[1] the repeating middle piece. The piece count
		 * rounds up: length 51 with a 5-pixel cap and an 8-pixel piece gives inner 41, so 6
		 * pieces. The mirrored right cap then covers any overshoot.
		 */
		public static void drawHorizontalBar(Image images[], int x, int y, int length, Graphics g) {
			int edgeWidth = images[1].getWidth();
			//根据棱长计算格数
			int innerLength = length - 2 * images[0].getWidth();
			int edgeCount = innerLength / edgeWidth;
			if (innerLength % edgeWidth != 0)
				edgeCount++;
			// This clamp runs after the piece count is taken, so it only moves the right cap.
			if (length < images[0].getWidth() + 1)
				length = images[0].getWidth() + 1;
			for (int i = 0; i < edgeCount; i++)g.drawImage(images[1], x + i * edgeWidth + images[0].getWidth(), y, Graphics.TOP | Graphics.LEFT);
			g.drawImage(images[0], x, y, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(images[0], 0, 0, images[0].getWidth(), images[0].getHeight(), Sprite.TRANS_MIRROR,x + length, y, Graphics.TOP | Graphics.RIGHT);
		}
		/**
		 * images[0] is the corner and images[1] the edge piece. Edge pieces step by edgeSize on
		 * both axes, because the rotated side pieces are edgeSize tall. The fill is painted first,
		 * the edges next, and the corners last so they cover the edge ends.
		 */
		public static void drawPanel(Image images[], int color, int x, int y, int panelWidth, int panelHeight, Graphics g) {
			int cornerW = images[0].getWidth() ,cornerH = images[0].getHeight();
			int edgeSize = images[1].getWidth();
			int edgeHeight = images[1].getHeight();
			int fullEdgesX = panelWidth / edgeSize;
			int fullEdgesY = panelHeight / edgeSize;
			int leftoverX = panelWidth % edgeSize;
			int leftoverY = panelHeight % edgeSize;

			// fill
			g.setColor(color);
			g.fillRect(x, y, panelWidth, panelHeight);
			g.setColor(0x000000);

			//水平棱
			for (int colIndex = 0; colIndex < fullEdgesX; colIndex++)g.drawImage(images[1], x + colIndex * edgeSize, y, Graphics.TOP | Graphics.LEFT);
			for (int colIndex = 0; colIndex < fullEdgesX; colIndex++)g.drawRegion(images[1], 0, 0, edgeSize, edgeHeight, Sprite.TRANS_ROT180, x + colIndex * edgeSize, y + panelHeight, Graphics.BOTTOM | Graphics.LEFT);	
			// A leftover is covered by one extra piece aligned to the far end, overlapping the
			// previous one. For example, width 100 with edgeSize 16 gives 6 full pieces plus one
			// at x + 84.
			if(leftoverX>0){
			   g.drawImage(images[1], x + panelWidth - edgeSize, y, Graphics.TOP | Graphics.LEFT);
			   g.drawRegion(images[1], 0, 0, edgeSize, edgeHeight, Sprite.TRANS_ROT180, x + panelWidth - edgeSize, y + panelHeight, Graphics.BOTTOM | Graphics.LEFT);
			}
			//垂直棱
			for (int rowIndex = 0; rowIndex < fullEdgesY; rowIndex++)g.drawRegion(images[1], 0, 0, edgeSize, edgeHeight, Sprite.TRANS_ROT270, x, y + rowIndex * edgeSize, Graphics.TOP | Graphics.LEFT);
			for (int rowIndex = 0; rowIndex < fullEdgesY; rowIndex++)g.drawRegion(images[1], 0, 0, edgeSize, edgeHeight, Sprite.TRANS_ROT90, x + panelWidth, y + rowIndex * edgeSize, Graphics.TOP | Graphics.RIGHT);
			if(leftoverY>0){
			  g.drawRegion(images[1], 0, 0, edgeSize, edgeHeight, Sprite.TRANS_ROT270, x, y + panelHeight - edgeSize, Graphics.TOP | Graphics.LEFT);
			  g.drawRegion(images[1], 0, 0, edgeSize, edgeHeight, Sprite.TRANS_ROT90, x + panelWidth, y + panelHeight - edgeSize, Graphics.TOP | Graphics.RIGHT);
			}
			//填充角
			g.drawImage(images[0], x, y, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(images[0], 0, 0, cornerW, cornerH, Sprite.TRANS_ROT270, x, y + panelHeight, Graphics.BOTTOM | Graphics.LEFT);
			g.drawRegion(images[0], 0, 0, cornerW, cornerH, Sprite.TRANS_MIRROR, x + panelWidth, y, Graphics.TOP | Graphics.RIGHT);
			g.drawRegion(images[0], 0, 0, cornerW, cornerH, Sprite.TRANS_ROT180, x + panelWidth, y + panelHeight, Graphics.BOTTOM | Graphics.RIGHT);
		}

        /**
         * Used as both the x and y centre of the wipe circle.
         */
        static int wipeCenter;
        /**
         * The wipe runs while transitionStep is below this value; once it is reached, the banner
         * countdown begins.
         */
        public static int transitionMax;
    
}
