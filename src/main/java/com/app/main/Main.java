/*
 * MIDlet entry point that MainActivity loads by reflection. The constructor records the singleton,
 * asks for the shared canvas and links the activity. startApp then shows the canvas and the login
 * screen, starts the game loop and task threads, shows the logo splash and loads configuration.
 */
package com.app.main;

import com.app.camp.ui.LoginScreen;
import com.app.camp.ui.LogoSplashScreen;
import com.app.font.MainThreadRunner;
import com.app.resource.ResourceLoader;

import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet
{

    /**
     * Set at construction and cleared by pauseApp; startApp does its work only while this is true.
     */
    private boolean running;
    private static Main instance;

    public Main()
    {
        running = true;
        instance = this;
        MainCanvas.getInstance();
        // MainActivity.getInstance is already set here, because onCreate runs before onResume
        // launches the thread that creates this MIDlet.
        setActivity(MainActivity.getInstance());
    }

    public static Main getInstance()
    {
        return instance;
    }

    private void quit()
    {
        notifyDestroyed();
    }

    public void exit()
    {
        quit();
        notifyDestroyed();
    }

    @Override
    public void destroyApp(boolean flag)
    {
        System.out.println("\u6B63\u5728\u5173\u95ED...");
    }

    @Override
    protected void pauseApp()
    {
        running = false;
    }

    @Override
    protected void startApp()
    {
        if(running)
        {
            MainThreadRunner.getInstance().showDisplayable(MainCanvas.getInstance());
            LoginScreen.getInstance().show();
            GameLoopThread.getInstance().start();
            TaskThread.getInstance().start();
            new LogoSplashScreen().show();
            ResourceLoader.getInstance().loadConfig();
        }
    }
}
