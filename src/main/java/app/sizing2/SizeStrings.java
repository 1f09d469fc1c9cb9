package app.sizing2;

import kotlin.collections.CollectionsKt;

/**
 * Built-in English text, held as constant object graphs created once when the class initializes.
 * The fields cannot be reassigned, and every reader gets the same shared instances.
 */
public abstract class SizeStrings {
  /**
   * The second and third widget strings contain {size}, and the third also contains {name}.
   * Nothing in this class fills these tokens in, so any rewording must keep them spelled exactly.
   */
  public static final EvnoTroWidgetTranslations findSizeBanner = new EvnoTroWidgetTranslations(new Widget("Find your size", "Your size: {size}", "{name} size: {size}"), new Actions("Continue", "Back", "Resend", "Confirm", "Complete", "Cancel", "Select", "Save", "Settings", "Sign out", "Delete", "Edit", "Remove", "Shop for {name}", "Yes", "Back to start", "Close"));
  /**
   * Nearly every argument is a positional String. Swapping two neighbours still compiles and only
   * shows up as the wrong text on screen. The trailing comments on FinderButtonLabels record the slot
   * order. Each BodyStep takes a personal title, a short title, a description addressed to the
   * user, a description addressed to another person, and then its three option labels. The error
   * texts quote ranges such as 1–120 years, 1–230 cm and 1–442 lbs, but no check in this class
   * enforces them. Any validation elsewhere has to be kept in line with them by hand. The fit
   * slider and the length slider each have three marks, and the middle Average mark has a null
   * adjusted text. When passed to MarksParser.parseMarks as the default, JSON marks are merged
   * with these by index. A JSON "marks" array of length 2 therefore drops the third mark, and one
   * of length 4 adds a mark with empty text and no adjusted text.
   */
  public static final EvnoTroTranslations appStrings = new EvnoTroTranslations(new FinderButtonLabels(
      "Continue", // continue
      "Back", // back
      "Add to cart", // addToCart
      "Close", // close
      "Try again", // tryAgain
      "Reset", // reset
      "Yes", // yes
      "No", // no
      "Edit", // edit
      "Send", // send
      "Cancel", // cancel
      "Save" // save
  ), new Footer(new FooterLink("Privacy Policy"), new FooterLink("T&C"), "By continuing you agree to SizeMate's {terms} and {privacy}"), new ErrorPage("Oops!", "Something went wrong. Please try again."), new ResetPage("Do you want to reset?", "Resetting will erase the data you have provided for size recommendations."), new Accessibility("Back", "Close"), new Measurements("Find your size", "Find {name} size", "Fill in your details and find your recommended size", "Fill in the details and find the recommended size", new AgeField("Age", "Your age", "Age", "Please enter your age, between 1–120 years", "Please enter {name} age, between 1–120 years"), new GenderField("Gender", "Choose gender", "Please select a gender from the list", new GenderOptions("Male", "Female", "Non-binary", "Prefer not to say"), new KidsOverrides("Boy", "Girl")), new HeightField("Height", "How tall are you?", "How tall?", new ErrorByUnit("Please enter your height, between 1-230 cm", "Please enter {name} height, between 1-230 cm", "Please enter your height, between 1-7 ft", "Please enter {name} height, between 1-7 ft")), new WeightField("Weight", "What's your weight?", "What's their weight?", new ErrorByUnit("Please enter your weight, between 1–200 kg", "Please enter {name} weight, between 1–200 kg", "Please enter your weight, between 1–442 lbs", "Please enter {name} weight, between 1–442 lbs"))), new BodyStep("Your shoulders", "Shoulders", "Define your shoulder width to help us identify your perfect fit", "Define {name} shoulder width to help us identify the perfect fit", new SlimmerAverageWider("Slimmer", "Average", "Wider")), new BodyStep("Your chest", "Chest", "Define your chest shape to help us identify your perfect fit", "Define {name} chest shape to help us identify the perfect fit", new FlatterAverageBroader("Flatter", "Average", "Broader")), new BodyStep("Your waist", "Waist", "Define your waist width to help us identify your perfect fit", "Define {name} waist width to help us identify the perfect fit", new SlimmerAverageWider("Slimmer", "Average", "Wider")), new BodyStep("Your hip & thigh", "Hip & thigh", "Define your hip and thigh shape to help us identify your perfect fit", "Define {name} hip and thigh shape to help us identify the perfect fit", new SlimmerAverageBroader("Slimmer", "Average", "Broader")), new BodyStep("Your legs", "Legs", "Define your leg length to help us identify your perfect fit", "Define {name} leg length to help us identify the perfect fit", new ShorterAverageLonger("Shorter", "Average", "Longer")), new BodyStep("Your foot", "Foot", "Define your foot width to help us identify your perfect fit", "Define foot width to help us identify the perfect fit", new NarrowerAverageWider("Narrower", "Average", "Wider")), new Shoes(new Brand("Use a similar shoe", "Choose a brand of a similar shoe that fits you perfectly right now", "Choose a brand of a similar shoe that fits {name} perfectly right now", new Search("Search brand", "Select brand"), "More", "Brands"), new SizeItem("Your {brand} size", "{brand} size", "Choose the size of your shoe to help us identify your perfect fit", "Choose the size of the shoe to help us identify the perfect fit", "Available sizes", "Sizing system", "Gender", new SystemOptions("US sizes", "EU sizes", "UK sizes", "JP sizes"), new CategoryOptions("Men", "Women", "Unisex", "Kids"), new NamedTitleSection("Your {brand} width", "{brand} width", "Choose the width of your shoe to help us identify your perfect fit", "Choose the width of the shoe to help us identify the perfect fit", "Widths"))), new BraSize("Your bra size", "Bra size", "Choose your bra size to help us identify your perfect fit", "Choose {name} bra size to help us identify the perfect fit", "Band size", "Cup size", new BraSystemOptions("European sizes", "Belgian sizes", "Spanish sizes", "French sizes", "Italian sizes", "British sizes", "American sizes", "Australian sizes")), new Fit("Your preferred fit", "Preferred fit", "Define your preferred fit to help us identify your perfect size", "Define {name} preferred fit to help us identify the perfect size", "Fit preference", new Explanations("Adjusting the preferred fit and length of the garment will affect the recommended size.", "Length refers to the garment's body length, not the sleeve length."), new SliderOptions(new Slider("Garment fit", CollectionsKt.listOf(new Mark("Tighter", "Slightly tighter"), new Mark("Average", null), new Mark("Looser", "Slightly looser"))), new Slider("Garment length", CollectionsKt.listOf(new Mark("Shorter", "Slightly shorter"), new Mark("Average", null), new Mark("Longer", "Slightly longer"))))), new RecommendationStep("Your recommended size", "{name} size", "There's a good chance that this size will fit well on you!", "There's a good chance that this size will fit well on {name}!", "Based on your input and what people similar to you purchased and kept.", "Based on the input and what similar people purchased and kept.", new SizeLabels("Size", "Length")), new NoSizePage("No matching size", "Unfortunately, we can not guarantee an optimal fit for this product", new Explanation("The age must be between {range} for us to recommend a size for this product", "Your recommended size is smaller than the size range available for this product.", "The recommended size for {name} is smaller than the size range available for this product.", "Your recommended size is larger than the size range available for this product.", "The recommended size for {name} is larger than the size range available for this product.")), new ActualSizeProbe("What size did you expect?", "To better understand your needs, what size were you looking for?", new DimensionKeys("Size", "Width", "Length", "Fit width", "Fit length")), new Feedback(new Thanks("Thanks!")), new Messages("Based on your length we recommend choosing the {alternative} option of this product for a better fit."));
  /**
   * Account and profile text, also passed by position. The trailing comment on each argument names
   * its slot, and the order is fixed. Moving or dropping one string shifts every later string into
   * the wrong slot without a compile error, as long as the types still match. FormErrors quotes an
   * 18-year minimum, a 4-digit code and a 30-minute lock. These numbers are message text only, and
   * nothing here enforces them. The gender and kids labels repeat those in appStrings, but they
   * are separate objects of different classes, so editing one set does not change the other. The
   * same holds for the button labels, which overlap with FinderButtonLabels but are built
   * independently.
   */
  public static final AccountTranslations profileStrings = new AccountTranslations(
      "Edit profile", // editProfile
      "Email", // emailLabel
      "name@mail.com", // emailPlaceholder
      "First name", // firstNameLabel
      "Last name", // lastNameLabel
      "Name", // name
      "Gender", // genderLabel
      "Age", // ageLabel
      "Years", // ageYears
      "Unknown", // unknownValue
      "Gender and age", // genderAndAgeHeading
      "Contact information", // contactInfoHeading
      "Profile name", // profileNameLabel
      "Profile settings", // profileSettingsHeading
      "Remove profile", // removeProfile
      "Switch profile", // switchProfile
      "Switched to", // switchedTo
      "Friends & family", // friendsAndFamily
      "Your profile", // yourProfile
      new SignIn("Signed in as {name}"), // signIn
      new SignOut(
          new VerifyText("Sign out from SizeMate?", "You will need to sign in again to access your SizeMate size profile.", "See you later!") // verifyText
      ), // signOut
      new DeleteAccountFlow(
          "Delete account", // buttonLabel
          new Section("Delete account?", "Once you remove your account, it cannot be undone and you will lose access to your data."), // start
          new Section("Check your email", "To delete the account, enter the verification code sent to {email}"), // verify
          new Section("Account has been deleted", "Your account and data has been deleted. Thanks for being with us - if you ever feel like returning, we'll be here.") // completed
      ), // deleteAccountFlow
      "Select gender", // selectGender
      new AccountGenderOptions("Male", "Female", "Non-binary", "Prefer not to say"), // genderOptions
      new GenderKidsOverrides("Boy", "Girl"), // genderKidsOverrides
      "Date of birth", // dateOfBirthLabel
      new DateOfBirthPlaceholders("Day", "Month", "Year"), // dateOfBirthPlaceholders
      new AccountForm("Your size profile", "This will keep age updated automatically.", "Email verified and can't be changed."), // account
      "Account settings", // settings
      new SizeProfile("Size profile", new SizeProfileMeasurements("Measurements", new Labels("Height & weight", "Shoulders", "Chest", "Bra size", "Waist", "Hip & thigh", "Legs", "Foot width", "Feet"), new ShoeReferences("Shoe references", "Add shoe reference")), new AddSizeProfile("Name size profile", "Make it easier to find the right size when you shop for friends and family.", "New size profile added!"), new ProfileActions("Add new size profile", "Manage size profiles")), // sizeProfile
      new RemoveSizeProfile("Remove size profile?", "Once you remove the size profile, it cannot be undone", "Size profile removed"), // removeSizeProfile
      new AboutYou("About you", "Share a little about yourself to get smarter, more personalized shopping recommendations.", new Field("Style", "e.g. minimalistic, trendy, relaxed"), new Field("Fit preferences", "e.g. oversized, cropped, slim"), new Field("Color preferences", "e.g navy, earth tones, pastel"), new Field("Material preferences", "e.g. cotton, linen, denim"), new Field("Interests", "e.g. yoga, tennis, art")), // aboutYou
      new CreateAccountFlow(new Start("Sign in or create account", "Save your size profile?", "Save size profile", new SellingPoints(new Point("Shop smarter & save time.", "No more filling out size forms again and again."), new Point("One profile, multiple stores.", "One SizeMate size profile for all brands in our network."), new Point("Friends & family.", "Shopping for your loved ones just got easier."))), new Verify("Verify email", "Enter the verification code we sent to", "Didn't get a code?", "Need a new code?", "A verification code has been sent"), new CompleteMessage("Create account", "Enter your name, gender and date of birth to complete you SizeMate account")), // createAccountFlow
      new Actions("Continue", "Back", "Resend", "Confirm", "Complete", "Cancel", "Select", "Save", "Settings", "Sign out", "Delete", "Edit", "Remove", "Shop for {name}", "Yes", "Back to start", "Close"), // buttonLabels
      new FormErrors("Please enter a valid email address.", "Please enter the 4-digit code.", "The code you entered was not correct or has expired.", "Please enter your first and last names.", "You must be at least 18 years old to sign up.", "Please select a valid gender option.", "Please enter a valid date of birth.", "Something went wrong, please try again.", "You have made too many requests. Please try again later.", "Your account has been locked for 30 minutes due to too many failed login attempts.", "Couldn't save your changes, please try again.", "Please enter a profile name.", "Could not create profile, please try again.", "Could not remove profile, please try again.", "Please enter a valid age.") // formErrors
  );
}
