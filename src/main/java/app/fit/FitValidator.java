package app.fit;

import java.util.List;

/**
 * Decides whether a size profile has enough data to show a recommendation. Missing height or
 * weight always fails. The extra body checks apply only from age 15.
 */
public abstract class FitValidator {

    public static final boolean isRecommendable(SizeProfileResponse sizeProfile, List<?> marks) {
        // A null profile or null marks list counts as recommendable. An empty marks list does not.
        if (sizeProfile == null || marks == null) return true;

        Integer age = sizeProfile.age;
        if (age == null) return false;
        int ageInt = age.intValue();

        if (sizeProfile.height == null || sizeProfile.weight == null) return false;

        // From age 15 the full set of body measurements is required
        if (ageInt >= 15) {
            boolean validChest;
            // Women must give both bra band and bra cup size. Everyone else must give a chest
            // shape instead.
            if (sizeProfile.gender == Gender.Female) {
                validChest = (sizeProfile.braBandSize != null) && (sizeProfile.braCupSize != null);
            } else {
                validChest = sizeProfile.chestShape != null;
            }
            if (!(sizeProfile.shoulderWidth != null)) return false;
            if (!validChest) return false;
            if (!(sizeProfile.waistWidth != null)) return false;
            if (!(sizeProfile.hipAndThighWidth != null)) return false;
            if (!(sizeProfile.bodyProportions != null)) return false;
            if (!(sizeProfile.footWidth != null)) return false;
        }

        // Every measurement check has passed, so the result now depends only on whether any marks
        // exist.
        return !marks.isEmpty();
    }
}
