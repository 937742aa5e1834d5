/**
 * Plays giggle sounds on request from a background loop that holds this object's monitor while
 * running is true. Each pass keeps calling randomBelow(3) until the index differs from the
 * previous one, so the same giggle is never chosen twice in a row, and the first pick cannot be 0.
 * When giggleRequested is set, the loop clears it, plays "giggle" plus the index, and sleeps 600
 * ms plus that index's delay. Otherwise it polls every 250 ms.
 */
final class GiggleThread implements Runnable {
    private Tamagotchi game;

    volatile boolean running = false;

    Thread thread = null;

    volatile boolean giggleRequested = false;

    GiggleThread(TickleCanvas owner, Tamagotchi tamagotchi) {
        game = tamagotchi;
    }

    public final void run() {
        synchronized (this) {
            int previousIndex = 0;
            int randomIndex = 0;
            int[] delayValues = { 1500, 1000, 1600 };

            while (running) {
                for (randomIndex = game.randomBelow(3); randomIndex == previousIndex; randomIndex = game.randomBelow(3)) {
                }

                previousIndex = randomIndex;
                if (giggleRequested) {
                    giggleRequested = false;
                    game.playSound("giggle" + randomIndex);
                    System.out.println("Playing giggle" + randomIndex + ".wav and waiting "
                            + delayValues[randomIndex] + "ms");

                    try {
                        Thread.sleep(600 + delayValues[randomIndex]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(250L);
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }
}
