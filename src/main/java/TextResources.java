//All of the text that will be used in the game
public final class TextResources {
	//Menu Options
	public static String[] mainMenuItems = {"Mini Games!","Status","Sound: ","Help","Sleep & Exit","Exit"};
	
	//Sound State Options
	public static String[] soundToggleLabels = {"Sound: Off ","Sound: On"};
	
	//The names of the Mini Games
	public static String[] miniGameNames = {"Catch the Critters", "Tickle that Turkey","Turkey Dressing"};
	
	//Topics and text for the help menu
	public static String[] helpTopics = {"About Your Pet","Caring for your Pet","Other Options","About","Reset Pet"};
	/**
	 * Each entry pairs by index with helpTopics; the fifth pairs with "Reset Pet", whose index 4
	 * is kept in lastHelpIndex.
	 */
	public static String[] helpTexts = {"About Your Pet\n\nGobbles is your own virtual turkey that you have to look after. Make sure he has a balanced lifestyle and he will live for a long time, you will need to check back on him regularly to make sure he is well.\n\nTo view his status select the Status option from the Options menu. The status page shows you how he is feeling, and you can play various Mini Games that affect his status.\n\n",
										"Caring for your pet\n\nTo look after the pet you can play a number of Mini Games. You access these through the Menu > Mini Games menu:\n\nCatch the Critters - Collect all the Corn Cobs and stop the Squirrel stealing the feed.\n\nTickle that Turkey - Give Gobbles a good tickle to cheer him up\n\nTurkey Dressing - Pick out the best costumes for Gobbles\n\nIf you don't look after your pet it will become unhappy and unhealthy, you can see the effect you are having on it on the status page.If you neglect your pet for too long he will get weak and leave you.\n\n",										
										"Other options that are available on the options menu are:\n\nSound On/Off: Switches the sound On or Off\n\nSleep & Exit - Puts your turkey to sleep, this means that you can suspend your pet until you start it up again (for example if you go on holiday)\n\nExit - Exits the application, but the pet keeps on living in the background, you will need to check back regularly to make sure it is happy.\n\n",
										"Acme Studios building the world of wireless pets.\n\nVisit Acme on the web at www.acmestudios.example\n\n",
										""
									  };
	
	//Index to the reset menu option of the help menu
	public static int lastHelpIndex = helpTopics.length-1;
	
	//Reset Options
	public static String resetMessage = "Your Pet has been reset.";
	/**
	 * Confirmation question paired with resetMessage, which tells that the reset has happened.
	 */
	public static String resetConfirm = "Are you sure you want to reset your Pet?";
	
	//Hibernation Options
	public static String hibernateMessage = "Your Pet has gone into hibernation. It will wake up when you next start the game.";
	/**
	 * Confirmation question paired with hibernateMessage; the hibernate choice itself is "Sleep &
	 * Exit" in the main menu.
	 */
	public static String hibernateConfirm = "Hibernate puts your Pet to sleep, this means that you can suspend your Pet until you start it up again. Would you like to hibernate now?";
	
	//Status screen labels
	public static String sadnessLabel = "Sadness:";
	/**
	 * PetStatusCanvas draws these labels in the order sadness, hunger, illness, grubbiness,
	 * weakness, each with its bar 60 pixels to the right, so a label wider than that would run
	 * into its bar.
	 */
	public static String hungerLabel = "Hunger:";
	public static String illnessLabel = "Illness:";
	public static String grubbinessLabel = "Grubbiness:"; 
	public static String weaknessLabel = "Weakness:";
	/**
	 * PetStatusCanvas places the age value after this label's width plus three spaces, so changing
	 * the text shifts where the value is drawn.
	 */
	public static String ageLabel = "Age:"; 
	
	//Exit confirmation
	public static String exitConfirm = "Are you sure you wish to exit?";
	
	
	//General words 
	public static String selectLabel = "Select";
	public static String menuLabel = "Menu";
	/**
	 * PetStatusCanvas draws this as its right-hand label, while its left soft key leads back to
	 * screen state 0.
	 */
	public static String backLabel = "Back";
	public static String okLabel = "OK";
	public static String yesLabel = "Yes";
	public static String noLabel = "No"; 
	public static String showPetLabel = "Show Pet"; 
	public static String continueLabel = "Continue";
	public static String timeLabel = "Time";
	
	//For the tickle the turkey game
	public static String tickleHelp = "Keep your Turkey laughing! Press the numbers on the keypad as they pass through the box to tickle Gobbles.\n\n";
	/**
	 * Title and win message for the tickle game, the second entry in miniGameNames.
	 */
	public static String tickleTitle = "Turkey Tickle";
	public static String tickleWinText = "What a Tickler!";
}
