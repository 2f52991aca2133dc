/*
 * Animates one sprite on the owner's off-screen canvas: it wanders, shows a speech bubble with the
 * text of a word-list entry, and reacts to clicks on the sprite and the bubble. The kind value (3,
 * 4, 5 or 6) picks the init, update and paint routine in the switches of computeScale, update and
 * paint. computeScale has to run after construction, because each init routine sizes its offsets
 * from scaledWidth and scaledHeight. On each tick, update counts down wordDelay and swaps the
 * entry through changeWord, then moves the sprite; paint draws the sprite, then the bubble while
 * timer > 0, then the selection highlight. The bubble layout is cached in metrics, and pickNewWord
 * and wrapText clear it so prepareBubble lays the bubble out again.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URL;

public class Critter {
   /**
    * Shared state for every critter: screen size, sprite sheets, off-screen graphics, the word
    * list and its use counts, the random source and the event log.
    */
   cootwin owner;

   /** keeps the first heading until the critter has moved past x = 200 */
   boolean firstPass = true;

   /**
    * kind values 3 to 6 each have init, update and paint routines; any other kind only ticks its
    * word countdown.
    */
   int kind,spareCounter;
   /** entry from word list */   NameValuePair entry;
   /** index of entry */         int wordIndex = -1;
   /** ticks until new word */   int wordDelay = (int) (Math.random() * 90);
   /**
    * posX and posY are the sprite's top-left corner; inSprite and drawHighlight measure from them.
    */
   int posX,posY,
       /** ticks left with the bubble shown */ timer,
       /** sprite sheet index */               variant,
       /** scaled sprite size */               scaledWidth,scaledHeight;
   /** unscaled sprite size */      int frameWidth,frameHeight;
   /** compared with the owner's selected slot */ int slot;

   /**
    * Takes the frame counts for this variant's sprite sheet and bumps that sheet's count once per
    * critter built; sizes stay zero until computeScale runs.
    */
   public Critter(cootwin owner,int kind,int variant) {
      this.owner = owner;
      this.kind = kind;
      this.variant = variant;
      sheet = owner.sheets[variant];
      ++sheet.count;
   }

   /**
    * Reads the unscaled size from column 0 of the variant's sheet and scales it in thousandths so
    * the arithmetic stays integer, e.g. scale 0.5 and a 120-pixel frame give 120 * 500 / 1000 =
    * 60, before handing over to the kind's init routine.
    */
   void computeScale() {
      // Truncation keeps three decimals of the scale: 1.2345 becomes 1234.
      int scaling = (int) (owner.scale * 1000.0F);
      frameWidth = owner.sprites[variant][0].getWidth(owner);
      frameHeight = owner.sprites[variant][0].getHeight(owner);
      scaledWidth = frameWidth * scaling / 1000;
      scaledHeight = frameHeight * scaling / 1000;
      switch (kind) {
      case 3: initSitter(); break;
      case 4: initBouncer(); break;
      case 5: initFlyer(); break;
      case 6: initWalker(); break;}
   }

   /** sprite size adjustment */    int drawOffsetX = 20,drawOffsetY = 20,spareOffset = -100;
   /** 0 centred, 1 left, 2 right */int alignment = 1;
   /** 1 or -1 */                   int frameStep;
   /** turn animation, -1 idle */   int animStep;
   /** sprite column */             int frame;
   /** bubble geometry */           int bubbleX,bubbleY,bubbleWidth,bubbleHeight;
   /** frame rate */                int frameDelay;
   /** frame rate */                int frameCounter;
   /** used with animations */      int pauseTimer;
   /** picked on each action */     int pose;
   /** frame counts of the sheet */ Rgb sheet;
   /**
    * Meaning depends on kind: a percent chance per tick for sitters, flyers and walkers, and a
    * random bound for the bouncer's horizontal turn delay.
    */
   int moveChance;
   /**
    * Meaning depends on kind: a bound on random delays for bouncers, sitters and flyers, and a
    * divisor of the screen size for walker timers.
    */
   int moveRange;
   int fontSize;
   /** bubble offsets */            int leftPad,rightPad,bottomPad,topPad;
   /** sparkle offsets */           int effectOffsetXAlt,effectOffsetX,effectOffsetY;

   /**
    * While true, a click outside the bubble leaves timer alone instead of cutting it to 10.
    */
   boolean talking = false;
   int moveTimer,velocityY;
   /**
    * The sign of velocityX picks the facing: the bouncer, flyer and bubble code draw and place
    * things one way when it is positive and mirrored otherwise.
    */
   int turnTimer,velocityX;

   /** bubble image size */         int imageWidth,imageHeight;
   /** read in prepareBubble */     protected int ascent;
   /** used only for bubble */      FontMetrics metrics;
   /** used only for bubble */      int marginX = 20;
   /** used only for bubble */      int marginY = 30;
   /** used only for bubble */      int bubbleOffsetX,bubbleOffsetY;

   /**
    * Lays out the bubble: font size from the screen, margins and width from the text length, then
    * height from the wrapped line count. It returns early while a layout is cached in metrics or
    * before the owner has an off-screen graphics context.
    */
   void prepareBubble() {
      if (metrics != null) return;
      if (owner.offGraphics == null) return;
      imageWidth = owner.bubbleImage.getWidth(owner);
      imageHeight = owner.bubbleImage.getHeight(owner);
      marginX = 20;
      marginY = 30;
      // the smaller screen dimension picks the font size
      int small = owner.screenWidth;
      if (small > owner.screenHeight) {
         small = owner.screenHeight;
      }
      if (small >= 1600) {
         fontSize = owner.fontSizes[5];
      } else if (small >= 1280) {
         fontSize = owner.fontSizes[4];
      } else if (small >= 1152) {
         fontSize = owner.fontSizes[3];
      } else if (small >= 1024) {
         fontSize = owner.fontSizes[2];
      } else if (small >= 800) {
         fontSize = owner.fontSizes[1];
      } else {
         fontSize = owner.fontSizes[0];
      }
      Font font = new Font("Dialog",Font.PLAIN,fontSize);
      owner.offGraphics.setFont(font);
      metrics = owner.offGraphics.getFontMetrics();
      ascent = metrics.getMaxAscent();
      // Longer text gets a wider bubble and wider margins; a 300-character entry falls in the >
      // 220 tier, giving width 400 with margins 35 and 65.
      int len = currentText().length();
      if (len > 800) {
         marginX = 60;
         marginY = 100;
         bubbleWidth = 600;
      } else if (len > 650) {
         marginX = 50;
         marginY = 85;
         bubbleWidth = 500;
      } else if (len > 420) {
         marginX = 40;
         marginY = 75;
         bubbleWidth = 450;
      } else if (len > 220) {
         marginX = 35;
         marginY = 65;
         bubbleWidth = 400;
      } else if (len > 170) {
         marginX = 30;
         marginY = 50;
         bubbleWidth = 350;
      } else if (len > 120) {
         marginX = 25;
         marginY = 45;
         bubbleWidth = 300;
      } else if (len > 80) {
         marginX = 25;
         marginY = 35;
         bubbleWidth = 300;
      } else {
         marginX = 20;
         marginY = 15;
         bubbleWidth = 200;
      }
      // bubbleOffsetY is derived from bubbleHeight as it stands before the recomputation below, so
      // it uses the height from the previous layout.
      bubbleOffsetX = 5;
      bubbleOffsetY = -bubbleHeight / 5;
      if (velocityX > 0) {
         // With bubbleWidth 400 this shifts the bubble 400 / 8 + 40 = 90 pixels to the right of
         // the sprite.
         bubbleOffsetX = bubbleWidth / 8 + 40;
         bubbleOffsetY = bubbleHeight / 6;
      }
      // rough line count times line height
      bubbleHeight =
         metrics.stringWidth(currentText())
           / (bubbleWidth - 2 * marginX)
           * metrics.getHeight();
      // Integer division truncates the line count: text 1000 pixels wide in a 400-wide bubble with
      // marginX 35 gives 1000 / 330 = 3 lines. Text narrower than one line gives 0 and takes the
      // else branch, a fixed 50-pixel bubble with a smaller top margin.
      if (bubbleHeight > 0) {
         // The divisor 7 - width / 400 shrinks as the screen widens and never drops below 1.
         bubbleHeight += 90 + len / Math.max(1,7 - owner.screenWidth / 400);
      } else {
         bubbleHeight = 50;
         marginY = 10;
      }
   }

   /**
    * Moves the use count from the old entry to the new one, so owner.wordUses stays balanced; the
    * first call, with wordIndex still -1, only increments. index must be valid for owner.words. It
    * also restarts the word countdown and has a sitter begin action 1.
    */
   void selectWord(int index) {
      if (wordIndex > -1) {
         owner.wordUses[wordIndex] -= 1;
      }
      wordIndex = index;
      entry = owner.words[wordIndex];
      owner.wordUses[wordIndex] += 1;
      wordDelay = owner.wordInterval + owner.random(owner.wordInterval);
      if (kind == 3) {
         setAction(1);
      }
   }

   /**
    * The hit area is the full scaled size, without the drawOffsetX and drawOffsetY that shrink or
    * grow the drawn image.
    */
   boolean inSprite(int x,int y) {
      return new Rectangle(posX,posY,scaledWidth,
        scaledHeight).inside(x,y);
   }

   boolean inBubble(int x,int y) {
      return new Rectangle(bubbleX,bubbleY,bubbleWidth,
        bubbleHeight).inside(x,y);
   }

   /** opens the entry's link in the browser, at most once every 10 seconds */
   boolean clickLink(int x,int y) {
      // A click opens a link only when all of these hold: the owner has an applet, the point is on
      // the sprite, and there is an entry with a non-empty name.
      if (owner.applet == null) return false;
      if (!inSprite(x,y)) return false;
      if (entry == null) return false;
      if (entry.name.equals("")) return false;
      // An open within the last 10000 milliseconds blocks the click.
      if (System.currentTimeMillis() - entry.lastOpened < 10000L) return false;
      // The wait cursor is set before the try, and the finally block restores the default cursor
      // on every exit from it, including the failure path.
      owner.setCursor(Cursor.getPredefinedCursor(
         Cursor.WAIT_CURSOR));
      try {
         // A name that isn't a valid URL throws MalformedURLException, which is an IOException, so
         // it is reported and the method returns false.
         URL url = new URL(entry.name);
         owner.applet.getAppletContext().
           showDocument(url,owner.linkTarget);
         // The time is stamped only after showDocument returns, so a failed open doesn't start the
         // 10-second block.
         entry.lastOpened = System.currentTimeMillis();
         owner.logEvent(0,entry.name,owner.logContext());
         return true;
      }
      catch (IOException ioException) {
         System.err.println("Failed to open " + entry.name);
         return false;
      }
      finally {
         owner.setCursor(Cursor.getPredefinedCursor(
            Cursor.DEFAULT_CURSOR));
      }
   }

   /** 0 missed, 1 already speaking, 2 started speaking */
   int clickSprite(int x,int y) {
      // Selecting a new slot is logged with event 5 only when the selection actually changes.
      // While a bubble is showing (timer > 0) the click keeps the current text. Otherwise
      // pickNewWord restarts the bubble, which requires entry to be set, since it reads
      // entry.value.
      if (!inSprite(x,y))     return 0;
      if (owner.selectedSlot != slot)        owner.logEvent(5,String.valueOf(slot),owner.logContext());
      owner.selectedSlot = slot;
      if (timer > 0) return 1;
      pickNewWord();
      if (kind == 3) {
         setAction(2);
      }
      return 2;
   }

   /**
    * The bubble lasts owner.talkTime plus up to one extra tick per character of the entry text.
    * Clearing metrics makes the next drawBubble lay out the new text. The chance of 101 passes the
    * early-return gate in spawnSparkle.
    */
   void pickNewWord() {
      timer = owner.talkTime + (int)
        (Math.random() * entry.value.length());
      metrics = null;
      owner.logEvent(3,currentText(),owner.logContext());
      spawnSparkle(101);
   }

   String currentText() {
      // An empty result makes drawBubble skip drawing altogether.
      if (entry == null) return "";
      return entry.value;
   }

   /** 0 outside the bubble, 1 inside */
   int clickBubble(int x,int y) {
      // A miss shortens a long bubble to 10 more ticks unless the critter is talking; a hit makes
      // a sitter play its animation backwards through action 3.
      if (!inBubble(x,y)) {
         if (!talking)
            if (timer > 10) {
               timer         = 10;
            }
         return 0;
      }
      if (kind == 3) {
         setAction(3);
      }
      return 1;
   }

   /**
    * Four placements: the direction picks leftPad when moving right and rightPad otherwise, and
    * lack of room above the sprite puts the bubble below it with the image flipped vertically.
    * Positions are clamped only at the right and bottom screen edges.
    */
   void drawBubble() {
      if (currentText().equals("")) return;
      prepareBubble();
      // The font is set again because drawString in drawAligned uses whatever font the graphics
      // context holds.
      owner.offGraphics.setFont(new Font("Dialog",Font.PLAIN,fontSize));
      if (velocityX > 0) {
         // moving right
         if (posY - bubbleHeight < 0) {
            bubbleX = posX + bubbleOffsetX + leftPad;
            bubbleY = posY + bubbleOffsetY + topPad;
            if (bubbleX > owner.screenWidth - bubbleWidth) {
               bubbleX = owner.screenWidth - bubbleWidth;
            }
            if (bubbleY > owner.screenHeight - bubbleHeight) {
               bubbleY = owner.screenHeight - bubbleHeight;
            }
            // Swapping the source y corners (imageHeight to 0) draws the bubble image upside down,
            // so its tail points up at the sprite.
            owner.offGraphics.drawImage(owner.bubbleImage,bubbleX,bubbleY + topPad,
              bubbleX + bubbleWidth,bubbleY + bubbleHeight,0,imageHeight,
                imageWidth,0,owner);
            int leftpos = bubbleX + marginX;
            int toppos = bubbleY + marginY;
            int rightpos = bubbleX + bubbleWidth - marginX;
            int bottompos = bubbleY + bubbleHeight - marginY;
            wrapText(currentText(),leftpos,toppos,rightpos,bottompos);
         } else {
            bubbleX = posX + bubbleOffsetX + leftPad;
            // Subtracting bubbleHeight puts the bubble's bottom edge near the sprite, so the
            // bubble sits above it.
            bubbleY = posY + bubbleOffsetY + bottomPad - bubbleHeight;
            if (bubbleX > owner.screenWidth - bubbleWidth) {
               bubbleX = owner.screenWidth - bubbleWidth;
            }
            if (bubbleY > owner.screenHeight - bubbleHeight) {
               bubbleY = owner.screenHeight - bubbleHeight;
            }
            owner.offGraphics.drawImage(owner.bubbleImage,bubbleX,bubbleY,
              bubbleX + bubbleWidth,bubbleY + bubbleHeight,0,0,
                imageWidth,imageHeight,owner);
            int leftpos = bubbleX + marginX;
            int toppos = bubbleY + marginY;
            int rightpos = bubbleX + bubbleWidth - marginX;
            int bottompos = bubbleY + bubbleHeight - marginY;
            wrapText(currentText(),leftpos,toppos,rightpos,bottompos);
         }
      }
      else
      // moving left
      if (posY - bubbleHeight < 0) {
         bubbleX = posX + bubbleOffsetX + rightPad;
         bubbleY = posY + bubbleOffsetY + topPad;
         if (bubbleX > owner.screenWidth - bubbleWidth) {
            bubbleX = owner.screenWidth - bubbleWidth;
         }
         if (bubbleY > owner.screenHeight - bubbleHeight) {
            bubbleY = owner.screenHeight - bubbleHeight;
         }
         // In this branch the image starts rightPad further right than bubbleX, while the text box
         // still starts at bubbleX + marginX.
         owner.offGraphics.drawImage(owner.bubbleImage,bubbleX + rightPad,bubbleY,
           bubbleX + bubbleWidth,bubbleY + bubbleHeight,0,imageHeight,
           imageWidth,0,owner);
         int leftpos = bubbleX + marginX;
         int toppos = bubbleY + marginY;
         int rightpos = bubbleX + bubbleWidth - marginX;
         int bottompos = bubbleY + bubbleHeight - marginY;
         wrapText(currentText(),leftpos,toppos,rightpos,bottompos);
      } else {
         bubbleX = posX + bubbleOffsetX + rightPad;
         bubbleY = posY + bubbleOffsetY + bottomPad - bubbleHeight;
         if (bubbleX > owner.screenWidth - bubbleWidth) {
            bubbleX = owner.screenWidth - bubbleWidth;
         }
         if (bubbleY > owner.screenHeight - bubbleHeight) {
            bubbleY = owner.screenHeight - bubbleHeight;
         }
         owner.offGraphics.drawImage(owner.bubbleImage,bubbleX,bubbleY,
           bubbleX + bubbleWidth,bubbleY + bubbleHeight,0,0,
           imageWidth,imageHeight,owner);
         int leftpos = bubbleX + marginX;
         int toppos = bubbleY + marginY;
         int rightpos = bubbleX + bubbleWidth - marginX;
         int bottompos = bubbleY + bubbleHeight - marginY;
         wrapText(currentText(),leftpos,toppos,rightpos,bottompos);
      }
   }

   /**
    * Greedy word wrap: each row takes the longest run of whole words that fits before x2 and is
    * drawn at y, and rows are added while a full line height still fits above y2. leftover is the
    * index where the next row starts, and it becomes -1 once the rest of the text fits on one row.
    */
   void wrapText(String string,int x,int y,int x2,int y2) {
      if (string == null) return;
      int leftover = 0;
      for (; y + metrics.getHeight() <= y2 && leftover != -1; y += metrics.getHeight()) {
         // Skips the spaces left at the start of a row by the previous break.
         while (leftover < string.length() && string.charAt(leftover) == ' ') {
            ++leftover;
            if (leftover >= string.length()) break;
         }
         // longest run of whole words that fits on this line
         int lineEnd = -1;
         String before = null;
         // Each pass tries a prefix ending one space further on; spacei++ moves the next indexOf
         // past the space just found. Once indexOf returns -1 the condition spacei >= leftover
         // fails. For "ab cd ef" the prefixes "ab", "ab cd" and "ab cd ef" are tried until one
         // reaches x2, and the last one that fitted is kept.
         for (int spacei = leftover; spacei >= leftover; spacei++) {
            spacei = string.indexOf(' ',spacei);
            String after;
            if (spacei == -1) {
               after = string.substring(leftover);
            } else {
               after = string.substring(leftover,spacei);
            }
            if (metrics.stringWidth(after) + x >= x2) break;
            before = after;
            lineEnd = spacei;
            // The whole rest of the text fitted; lineEnd stays -1, which ends the outer loop after
            // this row is drawn.
            if (spacei == -1) break;
         }
         if (before == null) {
            // not even one word fits: break inside the word
            int lineWidth = 0;
            int spacei;
            // Adds characters one at a time until the next one would reach x2, and breaks the word
            // there.
            for (spacei = leftover; spacei < string.length(); spacei++) {
               int charWidth = metrics.charWidth(string.charAt(spacei));
               if (lineWidth + charWidth + x >= x2) {
                  break;
               }
               lineWidth += charWidth;
            }
            drawAligned(owner.offGraphics,string.substring(leftover,spacei),x,y,x2);
            leftover = spacei;
         } else {
            drawAligned(owner.offGraphics,before,x,y,x2);
            // lineEnd points at the space after the drawn words, and the skip at the top of the
            // next row consumes it.
            leftover = lineEnd;
         }
      }
      // Clearing metrics here makes every later drawBubble run the full layout in prepareBubble
      // again.
      metrics = null;
   }

   protected void drawAligned(Graphics graphics,String string,int x,int y,
     int x2) {
      // drawString takes a baseline, so the row's top y is moved down by the font's maximum
      // ascent.
      y += ascent;
      // Alignment 1, the default, draws at x unchanged; the other values measure the string to
      // shift it.
      if (alignment != 1) {
         int width = metrics.stringWidth(string);
         if (alignment == 0) x += (x2 - width) / 2;
         else if (alignment == 2) {
            x += x2 - width;}}
      graphics.drawString(string,x,y);
   }

   /**
    * A negative index picks a random entry from the owner. The text before and after the change is
    * logged with event 4, and the new bubble starts at once.
    */
   void changeWord(int index) {
      String before = currentText();
      if (index < 0) selectWord(owner.randomWordIndex());
      else selectWord(index);
      pickNewWord();
      String after = currentText();
      owner.logChange(4,before,after,owner.logContext());}

   /**
    * Word changes run on their own countdown for every kind; movement follows only for kinds 3 to
    * 6.
    */
   void update() {
      if (wordDelay > 0) wordDelay--;
      else changeWord(-1);
      switch (kind) {
         case 3: updateSitter(); break;
         case 4: updateBouncer(); break;
         case 5: updateFlyer(); break;
         case 6: updateWalker();}
   }

   /**
    * x is the sprite corner plus an effect offset, with effectOffsetXAlt used when moving right so
    * the sparkles stay near the same side of a mirrored sprite. The sound plays only when the
    * random roll is below chance and a clip is loaded.
    */
   void spawnSparkle(int chance) {
   /* chance is a percentage; 100 or more always spawns */
   if (chance < 100 && (owner.random(100) > chance || owner.sparkles.size() > 40)) return;
   int x = posX + effectOffsetX;
   int y = posY + effectOffsetY;
   if (velocityX > 0) x = posX + effectOffsetXAlt;
   owner.addSparkles(x,y,1 + owner.random(5),9);
   if (owner.random(100) < chance && owner.sparkleSound != null) {
      owner.sparkleSound.play();}}

   /**
    * The highlight is painted after the sprite so it shows on top.
    */
   void paint() {
   switch (kind) {
      case 3: paintSitter(); break;
      case 4: paintBouncer(); break;
      case 5: paintFlyer(); break;
      case 6: paintWalker(); break;}
   drawHighlight();}

   /**
    * Marks only the selected critter, and only when the owner has highlighting switched on, with
    * an 8-pixel disc in a random colour at the sprite's centre. It restores the previous colour
    * afterwards.
    */
   void drawHighlight() {
   if (slot != owner.selectedSlot) return;
   if ( ! owner.highlightSelected) return;
   if ( owner.random(1000) > 998) return;
   Color color = owner.offGraphics.getColor();
   owner.offGraphics.setColor(new Color(
      owner.random(128),
      owner.random(128),
      owner.random(255)));
   owner.offGraphics.fillArc(posX + scaledWidth / 2 - 4,
     posY + scaledHeight / 2 - 4,8,8,0,360);
   owner.offGraphics.setColor(color);}

   /**
    * Places the bouncer at a random spot and shrinks it by a random scaler percent: scaler 30 on a
    * 100-pixel sprite gives drawOffsetX -30, so it is drawn 70 wide. The effect offsets and pads
    * follow the drawn size.
    */
   void initBouncer() {
      posX = 50 + owner.random(owner.screenWidth - 50);
      posY = 50 + owner.random(owner.screenHeight - 100);
      timer = 0;
      frameStep = 1;
      animStep = -1;
      moveRange = owner.random(owner.screenHeight);
      moveChance = owner.random(owner.screenWidth);
      velocityY = 0;
      // Starts on a random walking column; the code treats columns 0 to sheet.green - 1 as the
      // walk cycle.
      frame = owner.random(sheet.green - 1);
      turnTimer = owner.random(7);
      velocityX = 1;
      moveTimer = owner.random(100);
      int scaler = owner.random(50);
      drawOffsetX = -scaler * scaledWidth / 100;
      drawOffsetY = -scaler * scaledHeight / 100 + owner.random(20);
      effectOffsetXAlt = scaledWidth + drawOffsetX - 10;
      effectOffsetX = 10;
      effectOffsetY = (scaledHeight + drawOffsetY) / 9;
      leftPad = (scaledWidth + drawOffsetX) / 20;
      rightPad = 10;
      bottomPad = (scaledHeight + drawOffsetY) / 3;
      topPad = 0;}

   /**
    * Walk frames bounce between 0 and sheet.green - 1: with green 5 the frame runs 1, 2, 3, 4, 3,
    * 2, 1, 0, 1 and so on. While animStep is 0 or more, a turn animation plays instead of the walk
    * frame.
    */
   void paintBouncer() {
      frame += frameStep;
      if (frame >= sheet.green - 1 || frame < 1) {
         frameStep = -frameStep;}
      // The turn runs over 2 * sheet.blue steps; checking before drawing keeps animStep from
      // indexing past the turn columns and returns the bouncer to walking.
      if (animStep > 2 * sheet.blue - 1) animStep = -1;
      if (animStep > -1) {
         // turning around
         if (velocityX < 0) {
            // With blue 3, steps 0 to 2 show columns green + 0 to green + 2 and steps 3 to 5 show
            // green + 2 back to green + 0, with the mirroring swapped halfway so the sprite ends
            // up facing the new way.
            if (animStep < sheet.blue) {
               owner.offGraphics.drawImage(owner.sprites[variant][sheet.green + animStep],
                 posX,posY + velocityY,posX + scaledWidth + drawOffsetX,
                   posY + velocityY + scaledHeight + drawOffsetY,
                     0,0,frameWidth,frameHeight,owner);
            } else {
               owner.offGraphics.drawImage(owner.sprites[variant][sheet.green + 2 * sheet.blue - 1 - animStep],
                 posX,posY + velocityY,posX + scaledWidth + drawOffsetX,
                   posY + velocityY + scaledHeight + drawOffsetY,
                     frameWidth,0,0,frameHeight,owner);
            }
         } else {
            if (animStep < sheet.blue) {
               owner.offGraphics.drawImage(owner.sprites[variant][sheet.green + animStep],
                 posX,posY + velocityY,posX + scaledWidth + drawOffsetX,
                   posY + velocityY + scaledHeight + drawOffsetY,
                     frameWidth,0,0,frameHeight,owner);
            } else {
               owner.offGraphics.drawImage(owner.sprites[variant][sheet.green + 2 * sheet.blue - 1 - animStep],
                 posX,posY + velocityY,posX + scaledWidth + drawOffsetX,
                   posY + velocityY + scaledHeight + drawOffsetY,
                     0,0,frameWidth,frameHeight,owner);
            }
         }
         animStep++;
      } else {
         if (velocityX > 0) {
            owner.offGraphics.drawImage(owner.sprites[variant][frame],posX,
              posY + velocityY,posX + scaledWidth + drawOffsetX,
                posY + velocityY + scaledHeight + drawOffsetY,
                  0,0,frameWidth,frameHeight,owner);
         } else {
            owner.offGraphics.drawImage(owner.sprites[variant][frame],posX,
              posY + velocityY,posX + scaledWidth + drawOffsetX,
                posY + velocityY + scaledHeight + drawOffsetY,
                  frameWidth,0,0,frameHeight,owner);
         }
      }
      // The bubble is drawn after the sprite so it overlaps it.
      if (timer > 0) drawBubble();}

   /**
    * Moves by the velocity, then either bounces off the roam area's edges or wanders inside it.
    * oldVelocityX lets the turn animation start only when the horizontal direction really
    * reversed.
    */
   void updateBouncer() {
   int oldVelocityX = velocityX;
   posX += velocityX;
   posY += velocityY;
   if ( ! owner.roamArea.contains(posX,posY)) {
      if (posX > owner.roamArea.x + owner.roamArea.width) {
         // Negating and then fixing the sign leaves velocityX at 0 or below whatever it was, so a
         // bouncer past the right edge keeps heading back instead of flipping again on the next
         // tick.
         velocityX = -velocityX;
         if (velocityX > 0)
             velocityX = -velocityX;
         if ( ! owner.noTurnAnimation && velocityX * oldVelocityX < 0)
             animStep = 0;
         moveTimer = 100 + owner.random(moveChance);
      }
      if (posX < owner.roamArea.x) {
         velocityX = -velocityX;
         if (velocityX < 0)
             velocityX = -velocityX;
         if ( ! owner.noTurnAnimation && velocityX * oldVelocityX < 0)
             animStep = 0;
         moveTimer = 100 + owner.random(moveChance);
      }
      // The same two-step sign fix leaves velocityY at 0 or below at the bottom edge and at 0 or
      // above at the top edge.
      if (posY > owner.roamArea.y + owner.roamArea.height) {
         velocityY = -velocityY;
         if (velocityY >= 0)
             velocityY = -velocityY;
         turnTimer = 100 + owner.random(moveRange);
      }
      if (posY < owner.roamArea.y) {
         velocityY = -velocityY;
         if (velocityY <= 0)
             velocityY = -velocityY;
         turnTimer = 100 + owner.random(moveRange);
      }
   } else {
      if (moveTimer <= 0) {
         // Until the bouncer has passed x = 200, its timer only resets, so it keeps its starting
         // heading.
         if (firstPass) {
            if (posX > 200) firstPass = false;
            moveTimer = owner.random(100);
         }
         else {
            // Picks a new horizontal speed from 2 - owner.random(4); a change of sign starts the
            // turn animation.
            velocityX = 2 - owner.random(4);
            if (velocityX * oldVelocityX < 0)
               animStep = 0;
            moveTimer = owner.random(100);
         }
      } else moveTimer--;
      if (turnTimer <= 0) {
         velocityY = 1 - owner.random(2);
         turnTimer = owner.random(50);
      } else turnTimer--;
   }
   // timer is the bubble's remaining lifetime; clearing talking when it runs out lets a click
   // outside the next bubble shorten it.
   if (timer > 0) {
      timer--;
   } else {
      talking = false;
      if (owner.random(100) > 101)
         if (posX > 50) {
            talking = true;
            timer = 20 + owner.random(50);
         }
   }
   spawnSparkle(2);
   }

   /**
    * Sits in the ground band near the bottom: with screenHeight 800, groundHeight 100 and
    * groundOffset 20, posY is 687 plus owner.random(50). The draw offsets can be positive or
    * negative, growing or shrinking the sprite by up to a third.
    */
   void initSitter() {
      posX = owner.random(owner.screenWidth - scaledWidth);
      posY = 7 + owner.screenHeight - owner.groundHeight 
        + owner.random(owner.groundHeight / 2) - owner.groundOffset;
      drawOffsetX = scaledWidth / 3 - 
        owner.random(2 * scaledWidth / 3);
      drawOffsetY = scaledHeight / 3 - 
        owner.random(2 * scaledHeight / 3);
      leftPad = -30;
      timer = 0;
      velocityX = 1;
      moveChance = owner.random(5);
      moveRange = owner.random(50);
      effectOffsetXAlt = scaledWidth + drawOffsetX - 10;
      effectOffsetX = 10;
      // Division binds first, so this is 2 * scaledHeight plus one ninth of drawOffsetY.
      effectOffsetY = 2 * scaledHeight + drawOffsetY / 9;
      setAction(0);}

   /**
    * Frame 0 is the resting pose, and the animation advances only while frame is above 0 and
    * frameDelay is not negative. With green 4, starting at frame 1, it runs 2, 3, then 4
    * overshoots, so the step flips and the frame drops back to 3. It then falls through 2 and 1 to
    * 0 and stops.
    */
   void paintSitter() {
   owner.offGraphics.drawImage(owner.sprites[variant][frame],posX,posY,
     posX + scaledWidth + drawOffsetX,
     posY + scaledHeight + drawOffsetY,
     0,0,frameWidth,frameHeight,owner);
   if (frameDelay >= 0) {
      if (frame > 0) {
         frame += frameStep;
         if (frame > sheet.green - 1) {
            frameStep = -frameStep;
            frame--;
         }
      }
   } else frameDelay--;
   if (timer > 0) drawBubble();
}

void updateSitter() {
// Only a resting sitter can set off, with a moveChance percent chance per tick; each move starts
// action 1 and steps by velocityX times owner.random(2).
if (frame <= 0 && owner.random(100) < moveChance) {
   setAction(1);
   posX += velocityX * owner.random(2);
   moveTimer--;
   // Within one sprite width of either screen edge the sitter reverses and gets a long random
   // moveTimer; otherwise an expired timer picks a fresh direction from 1 - owner.random(2).
   if (posX > owner.screenWidth - scaledWidth || posX < scaledWidth) {
      velocityX = -velocityX;
      moveTimer = owner.random(owner.screenWidth);
   } else if (moveTimer <= 0) {
      velocityX = 1 - owner.random(2);
      moveTimer = owner.random(moveRange);
   }
}
if (timer > 0) timer--;
else {
   talking = false;
   if (owner.random(100) > 101) {
      talking = true;
      timer = 20 + owner.random(50);
   }
}

}

/**
 * Action 0 rests at frame 0. Actions 1 and 2 both restart the animation at frame 1 and differ only
 * in frameDelay. Action 3 flips frameStep so the animation plays back from the current frame to
 * rest. Each action picks a random pose and may sparkle with chance 20.
 */
void setAction(int action) {
   switch (action) {
   case 0:
      frameStep = 1;
      pose = 0;
      frame = 0;
      frameDelay = 1;
      break;
   case 1:
      frameStep = 1;
      pose = owner.random(7);
      frame = 1;
      frameDelay = 9;
      break;
   case 2:
      frameStep = 1;
      pose = owner.random(7);
      frame = 1;
      frameDelay = 5;
      break;
   case 3:
      frameStep = -1;
      pose = owner.random(7);
      frameDelay = frame;
      break;}
   spawnSparkle(20);}

   /**
    * Starts somewhere in the lower half of the screen. Both side pads are minus the drawn width,
    * so the bubble moves one sprite width to the left of where the other kinds put it.
    */
   void initFlyer() {
      posX = owner.random(owner.screenWidth);
      posY = owner.screenHeight / 2 + 
        owner.random(owner.screenHeight / 2 - scaledHeight);
      timer = 0;
      frameStep = 1;
      velocityY = 0;
      frame = owner.random(sheet.green - 1);
      turnTimer = owner.random(100);
      velocityX = 1;
      moveTimer = owner.random(8);
      int scaler = owner.random(50);
      moveChance = owner.random(100);
      moveRange = owner.random(10);
      pauseTimer = owner.random(50);
      drawOffsetX = -scaler * scaledWidth / 100;
      drawOffsetY = -scaler * scaledHeight / 100;
      effectOffsetXAlt = 10;
      effectOffsetX = 0;
      effectOffsetY = 0;
      leftPad = -(scaledWidth + drawOffsetX);
      rightPad = -(scaledWidth + drawOffsetX);
      bottomPad = (scaledHeight + drawOffsetY) / 20;
      topPad = 0;
   }

   /**
    * Frames are not stepped here; updateFlyer advances them only on ticks when the flyer moves.
    */
   void paintFlyer() {
      if (velocityX > 0) {
         owner.offGraphics.drawImage(owner.sprites[variant][frame],posX,
           posY + velocityY,posX + scaledWidth + drawOffsetX,
           posY + velocityY + scaledHeight + drawOffsetY,
           0,0,frameWidth,frameHeight,owner);
      } else {
         owner.offGraphics.drawImage(owner.sprites[variant][frame],posX,
           posY + velocityY,posX + scaledWidth + drawOffsetX,
             posY + velocityY + scaledHeight + drawOffsetY,
             frameWidth,0,0,frameHeight,owner);
      }

      if (timer > 0) drawBubble();}

   void updateFlyer() {
      // pauseTimer goes through phases: a positive value counts down a pause, then it flips to a
      // negative value that counts up through a moving spell; 0 counts as a spell's end. While it
      // is negative the flyer moves every tick; otherwise it moves only at moveChance percent.
      if (pauseTimer > 0) {
         pauseTimer--;
         if (pauseTimer <= 1)
            pauseTimer = -owner.random(5);
      } else {
         pauseTimer++;
         if (pauseTimer >= -1)
            pauseTimer = owner.random(moveRange);}
      // Example: with moveChance 30, outside a moving spell the flyer moves only on ticks where
      // owner.random(100) is below 30.
      if (pauseTimer < 0 || owner.random(100) < moveChance) {
         frame += frameStep;
         if (frame >= sheet.green - 1 || frame < 1) {
            frameStep = -frameStep;}
         posX += velocityX;
         posY += velocityY;
         // The upper half of the screen counts as out of bounds, so a flyer that rises above
         // screenHeight / 2 gets a downward velocityY.
         if ( ! owner.roamArea.contains(posX,posY) || posY < owner.screenHeight / 2) {
            if (posX > owner.roamArea.x + owner.roamArea.width) {
               velocityX = -velocityX;
               if (velocityX >= 0) velocityX = -velocityX;
               moveTimer = 100 + owner.random(100);}
            if (posX < owner.roamArea.x) {
               velocityX = -velocityX;
               if (velocityX <= 0) velocityX = -velocityX;
               moveTimer = 100 + owner.random(100);}
            if (posY > owner.roamArea.y + owner.roamArea.height) {
               velocityY = -velocityY;
               if (velocityY >= 0) velocityY = -velocityY;
               turnTimer = 200 + owner.random(owner.screenWidth);}
            if (posY < owner.screenHeight / 2) {
               velocityY = -velocityY;
               if (velocityY <= 0) velocityY = -velocityY;
               turnTimer = 200 + owner.random(owner.screenWidth);}
         } else {
            // The pre-decrement counts this tick before the test, so a moveTimer of 1 expires now.
            if (--moveTimer <= 0) {
               if (firstPass) {
                  if (posX > 200) firstPass = false;
                  moveTimer = owner.random(100);
               } else {
                  velocityX = 1 - owner.random(2);
                  moveTimer = owner.random(50);
               }
            }
            if (--turnTimer <= 0) {
               // Positive velocityY (downward on screen) gets up to owner.random(200) ticks, and
               // other values get up to owner.random(100).
               velocityY = 2 - owner.random(4);
               if (velocityY > 0) turnTimer = owner.random(200);
               else turnTimer = owner.random(100);
            }}}
      if (timer > 0) {
         timer--;}
      else {
         talking = false;
         if (owner.random(100) > 101) if (posX > 50) {
            talking = true;
            timer = 20 + owner.random(50);}}
      spawnSparkle(1);}

   /**
    * Starts in the upper half of the screen. moveChance and moveRange are offset by 1, and
    * moveRange later divides the screen size for the timers.
    */
   void initWalker() {
      posX = owner.random(owner.screenWidth);
      posY = owner.random(owner.screenHeight / 2);
      timer = 0;
      frameStep = 1;
      animStep = 0;
      moveChance = 1 + owner.random(5);
      moveRange = 1 + owner.random(8);
      velocityY = 0;
      frame = owner.random(sheet.green - 1);
      turnTimer = owner.random(7);
      velocityX = 1;
      moveTimer = owner.random(100);
      int scaler = owner.random(50);
      drawOffsetX = scaledWidth / 4 -
        scaler * scaledWidth / 100;
      drawOffsetY = scaledHeight / 4 -
        scaler * scaledHeight / 100;
      effectOffsetXAlt = scaledWidth + drawOffsetX - 10;
      effectOffsetX = 10;
      effectOffsetY = 2;
      leftPad = (scaledWidth + drawOffsetX) / 20;
      rightPad = 10;
      bottomPad = 0;
      topPad = 0;}

/**
 * The frame climbs from 0 by one per paint while frameCounter counts down, then snaps back to 0:
 * with a counter of 3, frames 0, 1, 2, 3, 0. The source rectangle is always mirrored.
 */
void paintWalker() {
if (frameCounter <= 0) {
   frame = 0;
   frameCounter = 2 + owner.random(3);
} else {
   frame++;
   frameCounter--;
}
owner.offGraphics.drawImage(owner.sprites[variant][frame],posX,
  posY + velocityY,posX + scaledWidth + drawOffsetX,
  posY + velocityY + scaledHeight + drawOffsetY,
  frameWidth,0,0,frameHeight,owner);
if (timer > 0) drawBubble();}

/**
 * Bounces off the roam area like the bouncer. Horizontal rebounds get a timer of at least 200
 * ticks plus a share of screenWidth / moveRange, and vertical rebounds reset animStep.
 */
void updateWalker() {
posX += velocityX;
posY += velocityY;
if ( ! owner.roamArea.contains(posX,posY)) {
   if (posX > owner.roamArea.x + owner.roamArea.width) {
      velocityX = -velocityX;
      if (velocityX >= 0) velocityX = -velocityX;
      moveTimer = 200 + owner.random(owner.screenWidth / moveRange);
   }
   if (posX < owner.roamArea.x) {
      velocityX = -velocityX;
      if (velocityX <= 0) velocityX = -velocityX;
      moveTimer = 200 + owner.random(owner.screenWidth / moveRange);
   }
   if (posY > owner.roamArea.y + owner.roamArea.height) {
      velocityY = -velocityY;
      if (velocityY >= 0) velocityY = -velocityY;
      turnTimer = owner.random(50);
      animStep = 0;
   }
   if (posY < owner.roamArea.y) {
      velocityY = -velocityY;
      if (velocityY <= 0) velocityY = -velocityY;
      turnTimer = 200 + owner.random(owner.screenHeight / moveRange);
      animStep = 0;
   }
} else {
   if (--moveTimer <= 0) {
      if (firstPass) {
         if (posX > 200) firstPass = false;
         moveTimer = owner.random(100);
      } else {
         velocityX = 1 - owner.random(2);
         moveTimer = owner.random(100);
      }
   }
   // An expired turnTimer picks a drift of 1 - owner.random(2), with a longer timer when it is
   // positive (downward).
   if (--turnTimer <= 0) {
      velocityY = 1 - owner.random(2);
      if (velocityY > 0) {
         turnTimer = 50 + owner.random(owner.screenHeight / moveRange);
      } else {
         turnTimer = owner.random(20);
      }
      // With moveChance percent, the drift is replaced by a strong upward push of -4 -
      // owner.random(4) that lasts 50 ticks plus a random share of the screen height.
      if (owner.random(100) < moveChance) {
         velocityY = -4 - owner.random(4);
         turnTimer = 50 + owner.random(owner.screenHeight);
      }
   }
}
if (timer > 0) timer--;
else {
   talking = false;
   if (owner.random(100) > 101) {
      if (posX > 50) {
         talking = true;
         timer = 20 + owner.random(50);
      }
   }
}
// A chance of 1 keeps the walker's sparkles rare.
spawnSparkle(1);
}
}
