/*
 * Rejects a command-line double outside 0 to 1, with both ends allowed, by throwing a JCommander
 * ParameterException that names the option.
 */
package eu.soldevel.graphize.paramvalidators;

import com.beust.jcommander.IValueValidator;
import com.beust.jcommander.ParameterException;

public class BetweenZeroAndOneDoubleValueValidator implements IValueValidator<Double> {
    @Override
    public void validate(String name, Double value) throws ParameterException {
        if ((value < 0) || (value > 1)) {
            throw new ParameterException(String.format("Paramter %s should be between 0 and 1 (inclusive)", name));
        }
    }
}
