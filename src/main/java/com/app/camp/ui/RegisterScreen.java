/*
 * Singleton registration screen with name and password fields and back and create buttons. The
 * constructor loads the images and schedules RegisterFormBuilder on the main thread; that task
 * creates the fields and buttons that draw and onCommand use. handleResult takes the outcome of a
 * registration: on success it saves the credentials and copies them into LoginScreen2's fields,
 * and otherwise it resumes audio and shows the message.
 */
package com.app.camp.ui;

import com.app.cache.ImageCache;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.input.CustomEditText;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.dialog.TextDialog;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RegisterScreen extends BaseScreen {

   private static RegisterScreen instance;
   ItemContainer buttonGroup;
   ArrayList buttons;
   CustomEditText nameField;
   CustomEditText passwordField;
   private Image[][] images;

   private RegisterScreen() {
      this.loadImages();
      this.runOnMain(new RegisterFormBuilder(this));
   }

   public static RegisterScreen getInstance() {
      if(instance == null) {
         instance = new RegisterScreen();
      }

      return instance;
   }

   private void loadImages() {
      // Group 0 holds the four images drawn beside the fields; groups 1 and 2 hold the back and
      // create button images, with group 2 passed as each button's second image.
      String[][] names = new String[][]{{"chuangjianzhanghao", "shezhimima", "reg3_11", "reg6_8"}, {"fanhui", "chuangjian"}, {"fanhui_1", "chuangjian_1"}};
      this.images = new Image[names.length][];

      for(int group = 0; group < names.length; ++group) {
         this.images[group] = new Image[names[group].length];

         for(int index = 0; index < names[group].length; ++index) {
            // Each name maps to /image/newlogin/<name>.png through the shared ImageCache.
            this.images[group][index] = ImageCache.getInstance().getImage("/image/newlogin/" + names[group][index] + ".png");
         }
      }

   }

   final void buildButtons() {
      this.buttons = new ArrayList();
      ImageWidget backButton = new ImageWidget();
      backButton.setImages(this.images[1][0], this.images[2][0], this.images[1][0]);
      // The back button sits 20 scaled units in from the bottom-left corner of the 640x384 logical
      // screen.
      backButton.setPosition(ScreenMetrics.unscaleX(20), 384 - ScreenMetrics.unscaleY(20) - backButton.getHeight2());
      this.buttons.add(backButton);
      backButton.setClickListener(new StartButtonListener(this, backButton));
      ImageWidget createButton = new ImageWidget();
      createButton.setImages(this.images[1][1], this.images[2][1], this.images[1][1]);
      // The create button mirrors the back button at the bottom-right corner.
      createButton.setPosition(640 - createButton.getWidth2() - ScreenMetrics.unscaleX(20), 384 - ScreenMetrics.unscaleY(20) - createButton.getHeight2());
      this.buttons.add(createButton);
      createButton.setClickListener(new CreateAccountListener(this, createButton));
      // onCommand and draw both use this container, so they depend on buildButtons having run.
      this.buttonGroup = new ItemContainer(this.buttons);
   }

   public void handleResult(int result, String message) {
      // Result 0 means success; the typed credentials are saved and prefilled on the login screen.
      if(result == 0) {
         LoginScreen2.saveCredentials(this.nameField.getText().toString(), this.passwordField.getText().toString());
         LoginScreen2.getInstance().accountField.setText(this.nameField.getText().toString());
         LoginScreen2.getInstance().passwordField.setText(this.passwordField.getText().toString());
      } else {
         // Resumes the audio that CreateAccountListener paused before sending the request.
         resumeAudio();
         this.showMessage(message);
      }

   }

   @Override
   public void onCommand(ActionState state) {
      this.buttonGroup.handleArrow((Arrow)state);
   }

   public void showMessage(String message) {
      (new TextDialog(message, -1, null, -1)).show();
   }

   @Override
   public void draw(Graphics g) {
      LoginScreen.getInstance().drawBackground(g);
      Image arrowLeft = this.images[0][0];
      // Field positions are in device pixels, so they are unscaled to logical coordinates; each
      // left image ends 10 units before its field and is centred on the field's middle, and anchor
      // 20 is TOP|LEFT.
      g.drawImage(arrowLeft, ScreenMetrics.unscaleX(this.nameField.getLeft()) - arrowLeft.getWidth() - ScreenMetrics.unscaleY(10), ScreenMetrics.unscaleY(this.nameField.getTop() + this.nameField.getHeight() / 2) - arrowLeft.getHeight() / 2, 20);
      arrowLeft = this.images[0][1];
      g.drawImage(arrowLeft, ScreenMetrics.unscaleX(this.passwordField.getLeft()) - arrowLeft.getWidth() - ScreenMetrics.unscaleY(10), ScreenMetrics.unscaleY(this.passwordField.getTop() + this.passwordField.getHeight() / 2) - arrowLeft.getHeight() / 2, 20);
      Image arrowRight = this.images[0][2];
      // The right-hand images start 10 units past each field's right edge.
      g.drawImage(arrowRight, ScreenMetrics.unscaleX(this.nameField.getRight()) + ScreenMetrics.unscaleY(10), ScreenMetrics.unscaleY(this.nameField.getTop() + this.nameField.getHeight() / 2) - arrowRight.getHeight() / 2, 20);
      arrowRight = this.images[0][3];
      g.drawImage(arrowRight, ScreenMetrics.unscaleX(this.passwordField.getRight()) + ScreenMetrics.unscaleY(10), ScreenMetrics.unscaleY(this.passwordField.getTop() + this.passwordField.getHeight() / 2) - arrowRight.getHeight() / 2, 20);
      this.buttonGroup.paint(g);
   }
}
