package it.belvafen.jfc.swing.datepicker;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Selettore di date a forma di combo: un campo con la data scelta e un bottone
 * che apre il calendario del mese (mese precedente e successivo, intestazione
 * dei giorni della settimana, un JDayLabel per ogni giorno).
 * Le proprieta' selectedDate e selectedDay sono descritte da JDatePickerComboBeanInfo.
 */
public class JDatePickerCombo extends JPanel {
	/**
	 * The headers start on Monday, which matches the offset computed in riempiMese.
	 */
	private static final String[] INTESTAZIONE = { "Lu", "Ma", "Me", "Gi", "Ve", "Sa", "Do" };

	private Date selectedDate;
	// primo giorno del mese mostrato dal calendario
	private Calendar mese = Calendar.getInstance();
	private SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");

	JTextField campo = new JTextField(10);
	JButton bottone = new JButton("\u25BC");
	JButton precedente = new JButton("<");
	JButton successivo = new JButton(">");
	JLabel titolo = new JLabel("", JLabel.CENTER);
	JPanel giorni = new JPanel(new GridLayout(0, 7));
	JPopupMenu tendina = new JPopupMenu();

	public JDatePickerCombo() {
		super(new BorderLayout());
		campo.setEditable(false);
		add(campo, BorderLayout.CENTER);
		add(bottone, BorderLayout.EAST);

		JPanel testata = new JPanel(new BorderLayout());
		testata.add(precedente, BorderLayout.WEST);
		testata.add(titolo, BorderLayout.CENTER);
		testata.add(successivo, BorderLayout.EAST);
		JPanel calendario = new JPanel(new BorderLayout());
		calendario.add(testata, BorderLayout.NORTH);
		calendario.add(giorni, BorderLayout.CENTER);
		tendina.add(calendario);

		bottone.addActionListener(e -> tendina.show(this, 0, getHeight()));
		precedente.addActionListener(e -> cambiaMese(-1));
		successivo.addActionListener(e -> cambiaMese(1));
		setSelectedDate(new Date());
	}

	private void cambiaMese(int quanti) {
		mese.add(Calendar.MONTH, quanti);
		riempiMese();
		// The popup is resized because a month can need a different number of rows.
		tendina.pack();
	}

	private void riempiMese() {
		titolo.setText(new SimpleDateFormat("MMMM yyyy", Locale.ITALIAN).format(mese.getTime()));
		// All cells are rebuilt on each change, so labels and listeners from the previous month
		// are discarded.
		giorni.removeAll();
		for (int i = 0; i < INTESTAZIONE.length; i++)
			giorni.add(new JLabel(INTESTAZIONE[i], JLabel.CENTER));
		// colonne vuote prima del primo giorno (la settimana inizia di lunedi')
		int vuote = (mese.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		for (int i = 0; i < vuote; i++)
			giorni.add(new JLabel());
		int ultimo = mese.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int giorno = 1; giorno <= ultimo; giorno++) {
			final int scelto = giorno;
			JDayLabel etichetta = new JDayLabel(String.valueOf(giorno));
			etichetta.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Works on a clone so the month shown is not changed; mese is already on day
					// 1.
					Calendar c = (Calendar) mese.clone();
					c.set(Calendar.DAY_OF_MONTH, scelto);
					setSelectedDate(c.getTime());
					tendina.setVisible(false);
				}
			});
			giorni.add(etichetta);
		}
		giorni.revalidate();
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	/**
	 * date must not be null, since format throws on null. mese is moved to the first day of the
	 * date's month.
	 */
	public void setSelectedDate(Date date) {
		selectedDate = date;
		campo.setText(formato.format(date));
		mese.setTime(date);
		mese.set(Calendar.DAY_OF_MONTH, 1);
		riempiMese();
	}

	public int getSelectedDay() {
		Calendar c = Calendar.getInstance();
		c.setTime(selectedDate);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/** Sceglie il giorno indicato nel mese della data selezionata */
	public void setSelectedDay(int day) {
		Calendar c = Calendar.getInstance();
		c.setTime(selectedDate);
		c.set(Calendar.DAY_OF_MONTH, day);
		setSelectedDate(c.getTime());
	}
}
