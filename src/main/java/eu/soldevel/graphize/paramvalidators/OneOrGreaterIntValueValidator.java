/*
 * Rejects a command-line integer below 1 by throwing a JCommander ParameterException that names
 * the option, so zero and negative values fail during parsing.
 */
package eu.soldevel.graphize.paramvalidators;

import com.beust.jcommander.IValueValidator;
import com.beust.jcommander.ParameterException;

public class OneOrGreaterIntValueValidator implements IValueValidator<Integer> {
    @Override
    public void validate(String name, Integer value) throws ParameterException {
        if (value < 1) {
            throw new ParameterException(String.format("Parameter %s should be 1 or greater", name));
        }
    }
}
