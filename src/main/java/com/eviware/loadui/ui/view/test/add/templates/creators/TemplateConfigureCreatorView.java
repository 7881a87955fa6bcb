/*
 * Base for the template wizard steps. It derives an armed flag from the validity of registered
 * input fields and announces each change of that flag as an armed property event. Each text-field
 * register method attaches listeners that recheck the field, colour its background and record the
 * result in a map keyed by the field; checkArmed then combines the map. A selected registered
 * checkbox bypasses the map, so the step is armed regardless of field results. Subclasses supply
 * the panel, configure and state hooks.
 */
package com.eviware.loadui.ui.view.test.add.templates.creators;

import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUITestFromTemplateCreator;
import com.eviware.loadui.ui.view.test.add.templates.helpers.TestCreatorContext;
import com.eviware.soapui.impl.actions.Labeled;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.validate.Validators;

import groovy.lang.Closure;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

import javax.annotation.Nonnull;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public abstract class TemplateConfigureCreatorView implements Labeled {
	public static final String ARMED_PROPERTY = "armed";
	private final LoadUITestFromTemplateCreator testFromTemplateCreator;
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	/**
	 * Public, so subclasses such as the target step can set it directly. It starts false, so the
	 * first checkArmed call with nothing invalid reports a change to true.
	 */
	public boolean armed;
	/**
	 * Holds one entry per registered component, and the latest result overwrites the previous one;
	 * registering the same field again still leaves a single entry.
	 */
	private HashMap<Object, Boolean> states = new HashMap<>();
	private boolean validationExceptoin = false;

	public TemplateConfigureCreatorView(@Nonnull LoadUITestFromTemplateCreator testFromTemplateCreator) {
		this.testFromTemplateCreator = testFromTemplateCreator;
	}

	public LoadUITestFromTemplateCreator getTestFromTemplateCreator() {
		return testFromTemplateCreator;
	}

	public abstract Component getPanel();

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	public abstract boolean configure(TestCreatorContext context);

	public abstract void storeState();

	public abstract void loadState();

	/**
	 * By default every step passes. Subclasses override this to block progress with their own
	 * checks.
	 */
	public boolean isValidationOk() {
		return true;
	}

	public final Closure<Boolean> longNotEmptyValidator = new Closure<Boolean>(this, this) {
		public Boolean doCall(Object v) {
			if (Validators.validLong(v) && Validators.positive(v))
				return true;

			return false;
		}
	};

	/**
	 * Unlike the closure above, this one requires Validators.moreThan(v, 0) rather than
	 * positive(v), besides a valid long.
	 */
	public final Closure<Boolean> longNotEmptyPositiveValidator = new Closure<Boolean>(this, this) {
		public Boolean doCall(Object v) {
			if (Validators.validLong(v) && Validators.moreThan(v, 0))
				return true;

			return false;
		}
	};

	/**
	 * Rechecks the field on each key release, on the action event and when the enabled property
	 * flips. It then checks once immediately, so the field has a map entry and a colour before the
	 * user types.
	 */
	public void registerValidatePositiveLongEdit(final JTextField edit) {
		edit.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				validatePositiveLongField(edit);
			}
		});

		edit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				validatePositiveLongField(edit);
			}
		});

		edit.addPropertyChangeListener("enabled", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				validatePositiveLongField(edit);
			}
		});

		validatePositiveLongField(edit);
	}

	public void registerValidateLongEdit(final JTextField edit) {
		edit.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				validateLongField(edit);
			}
		});

		edit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				validateLongField(edit);
			}
		});

		edit.addPropertyChangeListener("enabled", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				validateLongField(edit);
			}
		});

		validateLongField(edit);
	}

	public void registerValidateStringEdit(final JTextField edit) {
		edit.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				validateStringField(edit);
			}
		});

		edit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				validateStringField(edit);
			}
		});

		edit.addPropertyChangeListener("enabled", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				validateStringField(edit);
			}
		});

		validateStringField(edit);
	}


	public void registerValidatorException(final JCheckBox checkBox) {
		checkBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				validateExceptionCheck(checkBox);
			}
		});

		validateExceptionCheck(checkBox);
	}

	private void validateExceptionCheck(final JCheckBox checkBox) {
		validationExceptoin = checkBox.isSelected();
		checkArmed();
	}

	private void validateStringField(JTextField edit) {
		// A disabled field always counts as valid, so turning a field off cannot hold the step
		// unarmed. An enabled field needs non-empty text.
		boolean state = (!edit.isEnabled()) || (!StringUtils.isNullOrEmpty(edit.getText()));

		edit.setBackground(state ? GlobalStyles.getDefaultPanelBackgroundColor() : GlobalStyles.getErrorColor());

		states.put(edit, state);
		checkArmed();
	}

	private void validatePositiveLongField(JTextField edit) {
		// Enabled text must pass longNotEmptyPositiveValidator; otherwise the background switches
		// to the error colour and false is recorded.
		boolean state = (!edit.isEnabled()) || longNotEmptyPositiveValidator.call(edit.getText());
		edit.setBackground(state ? GlobalStyles.getDefaultPanelBackgroundColor() : GlobalStyles.getErrorColor());

		states.put(edit, state);

		checkArmed();
	}

	private void validateLongField(JTextField edit) {
		boolean state = (!edit.isEnabled()) || longNotEmptyValidator.call(edit.getText());
		edit.setBackground(state ? GlobalStyles.getDefaultPanelBackgroundColor() : GlobalStyles.getErrorColor());

		states.put(edit, state);

		checkArmed();
	}

	/**
	 * Computes armed as the AND of all recorded results, stopping at the first false; an empty map
	 * or a selected exception checkbox gives true. The event fires only on an actual change, so
	 * keystrokes on an already valid form send nothing. Example: states {a=true, b=false} give
	 * false, and when b turns true listeners get false to true.
	 */
	public void checkArmed() {
		boolean oldArmed = armed;

		boolean newArmed = true;
		if (!validationExceptoin) {
			for (Object key : states.keySet()) {
				newArmed = newArmed && states.get(key);

				if (newArmed == false)
					break;
			}
		}

		if (oldArmed != newArmed) {
			armed = newArmed;
			firePropertyChange(ARMED_PROPERTY, oldArmed, newArmed);
		}
	}
}
