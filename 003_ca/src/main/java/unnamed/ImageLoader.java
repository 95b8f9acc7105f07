/*
 * Loads page images one request at a time. request stores the page under the class lock, clears
 * PageView.pageImage and sets req. run polls every 500 ms while Game.running, calls
 * PageView.preparePage for a neighbouring page, then loads the image and sets loaded unless
 * pageReq changed in the meantime.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Загрузчик картинок в отдельном потоке
 */
public final class ImageLoader implements Runnable {
    private static Thread t;
    static boolean req = false;
    static int pageReq = -1;
    static boolean loaded;
    static int bLast;

    public static void startThread() {
        if (t == null || !t.isAlive()) {
            t = new Thread(new ImageLoader());
            t.start();
        }
    }

    public static void request(int i) {
        PageView.loading = true;
        bLast = PageView.currentPage;
        synchronized (ImageLoader.class) {
            // In mode 2, run prepares pageReq and loads pageReq - 1; otherwise request(4) makes
            // run prepare page 5 and load /p4.
            if (PageView.mode == 2)
                pageReq = PageView.resolvePage(i, false, true);
            else
                pageReq = i;
            PageView.pageImage = null;
            req = true;
            loaded = false;
        }
    }

    public static void stop() {
        req = false;
    }

    /**
     * Exceptions are swallowed, leaving pageImage at the null that request stored.
     */
    private static void loadImage(int i) {
        try {
            if (i < 0) // при отрицательном номере открываем /l9.png
                PageView.pageImage = Image.createImage("/l9.png");
            else // иначе открываем рисунок /p<номер>
                PageView.pageImage = Image.createImage("/p" + i);
        } catch (Exception e) {
        }
    }

    public final void run() {
        while (Game.running) {
            if (req) {
                int j = pageReq;
                if (PageView.mode == 2) {
                    if (pageReq >= 0)
                        PageView.preparePage(pageReq, false, true, false);
                } else {
                    PageView.preparePage(pageReq + 1, false, true, false);
                }
                // If pageReq changed, the load is skipped while req stays set, so the next pass
                // serves the newer page; the locked recheck keeps loaded false if a request
                // arrives during the load.
                if (j == pageReq && req) {
                    System.gc();
                    if (PageView.mode == 2)
                        loadImage(pageReq - 1);
                    else
                        loadImage(pageReq);

                    synchronized (ImageLoader.class) {
                        if (j == pageReq) {
                            loaded = true;
                            req = false;
                        }
                    }
                    Thread.yield();
                }
                continue;
            }
            try {
                Thread.sleep(500L);
            } catch (Exception ignored) {
            }
        }
    }
}
