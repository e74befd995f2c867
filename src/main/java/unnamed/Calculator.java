/*
 * Evaluates arithmetic typed into the search box by recursive descent: parseExpression handles +
 * and -, parseTerm * / % (also x and :), and parseFactor signs, parentheses, numbers and ^. eat
 * skips spaces and consumes one expected character, and nextChar advances position over text. A
 * caller sets position to -1, calls parse, then evaluate, and reads valid, finished and result.
 * For "2+3*4" the term 3*4 gives 12, the sum gives 14, and valid is set.
 */
package unnamed;

/**
 * Reads a search query as arithmetic: + - * / % ^, parentheses and signed decimal numbers, with
 * '.' or the locale's decimal separator. A result counts (valid) only when an operator was used,
 * so a plain number is no calculation; finished is cleared when the query ends inside an
 * expression (a trailing operator or an open parenthesis).
 */
public final class Calculator {
    public int decimalPlaces;
    public boolean groupWithSeparator;
    public char decimalSeparator;
    /** Index of the current character; the caller sets -1 before parse. */
    public int position;
    public boolean valid;
    public boolean finished;
    public double result;

    private String text;
    private int current;

    /** Starts reading text at its first character. */
    public void parse(String text) {
        this.text = text;
        nextChar();
    }

    /** Evaluates the expression from the current position; position then stops after it. */
    public double evaluate(String text) {
        // The text is replaced only when another string object is passed.
        if (this.text != text) {
            this.text = text;
        }
        double value = parseExpression();
        // Any NaN part spreads to the whole value, which then counts as no result.
        if (Double.isNaN(value)) {
            valid = false;
        }
        return value;
    }

    private void nextChar() {
        position++;
        // -1 marks the end of text and matches no character that eat expects.
        current = position < text.length() ? text.charAt(position) : -1;
    }

    private boolean eat(int expected) {
        while (current == ' ') {
            nextChar();
        }
        if (current == expected) {
            nextChar();
            return true;
        }
        return false;
    }

    private double parseExpression() {
        double value = parseTerm();
        while (true) {
            if (eat('+')) {
                value += operand(parseTerm());
            } else if (eat('-')) {
                value -= operand(parseTerm());
            } else {
                return value;
            }
        }
    }

    private double parseTerm() {
        double value = parseFactor();
        while (true) {
            // % is Java's remainder, so 7%3 is 1; a division by zero gives an infinite value, not
            // NaN, so valid stays set.
            if (eat('*') || eat('x')) {
                value *= operand(parseFactor());
            } else if (eat('/') || eat(':')) {
                value /= operand(parseFactor());
            } else if (eat('%')) {
                value %= operand(parseFactor());
            } else {
                return value;
            }
        }
    }

    private double parseFactor() {
        if (eat('+')) {
            return parseFactor();
        }
        if (eat('-')) {
            // A leading sign is not an operator for valid, so "-5" alone is no calculation; -2^2
            // reads 2^2 first and gives -4.
            return -parseFactor();
        }
        double value;
        int start = position;
        if (eat('(')) {
            value = parseExpression();
            if (!eat(')')) {
                finished = false;
            }
        } else if ((current >= '0' && current <= '9') || current == '.' || current == decimalSeparator) {
            // Several separators are read as one number, so "1.2.3" fails to parse and the query
            // gets no result.
            while ((current >= '0' && current <= '9') || current == '.' || current == decimalSeparator) {
                nextChar();
            }
            // The locale separator becomes '.', so with ',' the text "1,5" is read as 1.5.
            String number = text.substring(start, position).replace(decimalSeparator, '.');
            try {
                value = Double.parseDouble(number);
            } catch (NumberFormatException e) {
                valid = false;
                return Double.NaN;
            }
        } else {
            // Nothing to read: the query ends here or holds something that is no number.
            if (current == -1) {
                finished = false;
            }
            return Double.NaN;
        }
        if (eat('^')) {
            // The exponent is read by parseFactor again, so 2^3^2 is 2^9 = 512.
            value = Math.pow(value, operand(parseFactor()));
        }
        return value;
    }

    /** Marks that an operator got its right-hand operand. */
    private double operand(double value) {
        // Only a binary operator calls this, which is what makes valid mean an operator was used.
        if (!Double.isNaN(value)) {
            valid = true;
        }
        return value;
    }
}
