import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Jobs 1 and 2: splash, loading screen, pet screen, Menu. */
public class StartTest {

    @Test
    public void splashThenLoadingThenPetScreenThenMenu() {
        Tamagotchi game = Phone.start();
        Phone.waitFor((ImageScreen) Phone.get(game, "splashScreen"));
        Phone.paint();

        Phone.press(Phone.FIRE);
        Phone.waitFor((ImageScreen) Phone.get(game, "waitScreen"));

        PetAnimationCanvas pet = Phone.waitFor(PetAnimationCanvas.class);
        assertEquals("happy", pet.mood);
        // a new pet has hunger 0, which is fat
        assertEquals("fat", pet.bodyShape);
        Phone.paint();

        Phone.press(Phone.RIGHT_SOFT);
        PetScreen menu = Phone.waitFor(PetScreen.class);
        assertEquals(0, menu.state);
        Phone.paint();
    }
}
