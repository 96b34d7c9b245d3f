package oracle.hcs.syntaxbuilder.language;

import oracle.javatools.parser.AbstractLexer;
import oracle.javatools.parser.LexerToken;
import oracle.javatools.parser.plsql.SqlTokens;
import oracle.javatools.parser.plsql.syntax.ParserException;
import oracle.javatools.parser.util.KeywordTable;

/**
 * Base lexer for the HCS language, producing SQL token values.
 *
 */
abstract class BaseHCSLexer extends AbstractLexer implements SqlTokens {

    /**
     * The size of internal context.
     */
    protected static final int CONTEXT_SIZE = 5;

    /** Whitespace indicator. */
    private static final int FL_WHITESPACE = 0x01000000;
    /** Single char operator indicator. */
    private static final int FL_SIMPLE_OP = 0x02000000;
    /** Java identifier start. */
    private static final int FL_ID_START = 0x04000000;
    /** Java identifier part, '#' included. */
    private static final int FL_ID_PART = 0x08000000;
    /** Java decimal digit. */
    private static final int FL_DIGIT = 0x10000000;

    /** Mask for predefined token value. */
    private static final int MASK_TK = 0xFF;

    /** Flag to indicate that a token was not found. */
    protected static final int TK_NOT_FOUND = -1;

    /**
     * Indexed by char values 0-255 only. The high bits hold FL_* flags and the low byte (MASK_TK)
     * holds a single-char operator token, so the flags must stay above 0xFF.
     */
    private static int[] lookupTable;

    static {
        // Filled once per class load, so the table exists before any instance can call lex().
        initLookup();
    }

    /* Lexer state. */
    /** The token type. */
    protected int lastToken;

    /** The current token start offset. */
    protected int startOffset;

    /** The current token end offset. */
    protected int endOffset;

    /** Hash code of last scanned identifier. */
    protected int hash;

    /** Skip comment tokens while lexing, if set to 'true'. */
    private boolean skipComments;

    /** Keywords map to map keywords to pre-defined tokens. */
    private KeywordTable keywordTable;

    /**
     * Create a new abstract lexer based on the given <code> keywordTable</code>
     * .
     * 
     * @param keywordTable
     *            the key word table.
     */
    protected BaseHCSLexer( KeywordTable keywordTable ) {
        super();
        this.keywordTable = keywordTable;
        // Offsets and token stay at TK_NOT_FOUND until the first lex() call.
        lastToken = TK_NOT_FOUND;
        startOffset = endOffset = TK_NOT_FOUND;
        skipComments = false;
        setTextBuffer( null );
        setPosition( 0 );
    }

    /**
     * Set the flag to indicate whether or not skip comment tokens while lexing.
     * 
     * @param skip
     *            'true' to skip them, 'false' otherwise.
     */
    public void setSkipComments( boolean skip ) {
        skipComments = skip;
    }

    @Override
    public int lex( LexerToken token ) {
        // A value of 0 means "no token started yet". The end-of-buffer handler relies on this to
        // tell an empty tail from a half-read token.
        lastToken = 0;
        try {
            loop: while ( true ) {
                // Reset on every pass, so skipped whitespace and skipped comments never become
                // part of the returned token.
                this.startOffset = this.currentPos;
                // The end of the buffer shows up as an IndexOutOfBoundsException from getChar,
                // caught below. Any lookahead past the end also lands there, and the current token
                // then runs to the buffer end with the type it had so far.
                char c = this.textBuffer.getChar( this.currentPos++ );

                // Chars of 256 and above skip the table and fall through to the switch, where only
                // Character.isJavaIdentifierStart can claim them.
                if ( c < 256 ) {
                    int w = lookupTable[c];
                    // check if white space first
                    if ( ( w & FL_WHITESPACE ) != 0 ) {
                        continue loop;
                    } else if ( ( w & FL_ID_START ) != 0 ) {
                        handleIdentifier( c );
                        break loop;
                    } else if ( ( w & FL_SIMPLE_OP ) != 0 ) {
                        this.lastToken = w & MASK_TK;
                        break loop;
                    } else if ( ( w & FL_DIGIT ) != 0 ) {
                        this.lastToken = 32;
                        skipNumericLiteral( c );
                        break loop;
                    }
                }
                // It is not ASCII or is not an identifier char.
                // May be whitespace or operator can be here.
                this.startOffset = this.currentPos - 1;
                switch ( c ) {
                case '!':
                    this.lastToken = 95;
                    if ( this.textBuffer.getChar( this.currentPos ) == '=' ) {
                        this.lastToken = 85;
                        this.currentPos++;
                    }
                    break loop;
                case '-':
                    this.lastToken = 83;
                    // "--" starts a line comment. With skipComments set, the loop restarts after
                    // it, so no token is returned for the comment.
                    if ( this.textBuffer.getChar( this.currentPos ) == '-' ) {
                        this.lastToken = 48;
                        this.currentPos++;
                        skipLineComment();
                        if ( this.skipComments ) {
                            this.lastToken = 0;
                            continue loop;
                        }
                    }
                    break loop;
                case '\'': // start of string literal
                    this.lastToken = 33;
                    skipStringLiteral();
                    break loop;
                case '<':
                    this.lastToken = 79;
                    // Longest match wins: "<=", "<<" and "<>" each become one token. Otherwise '<'
                    // stands alone.
                    switch ( this.textBuffer.getChar( this.currentPos ) ) {
                    case '=':
                        this.lastToken = 81;
                        this.currentPos++;
                        break;
                    case '<':
                        this.lastToken = 82;
                        this.currentPos++;
                        break;
                    case '>':
                        this.lastToken = 84;
                        this.currentPos++;
                        break;
                    default:
                    }
                    break loop;
                case '>':
                    this.lastToken = 76;
                    switch ( this.textBuffer.getChar( this.currentPos ) ) {
                    case '=':
                        this.lastToken = 77;
                        this.currentPos++;
                        break;
                    case '>':
                        this.lastToken = 93;
                        this.currentPos++;
                        break;
                    default:
                    }
                    break loop;
                case '.':
                    this.lastToken = 72;
                    // ".." and "..." are single tokens. A '.' followed by a digit starts a number
                    // such as ".5".
                    char c2 = this.textBuffer.getChar( this.currentPos );
                    if ( c2 == '.' ) {
                        this.lastToken = 71;
                        this.currentPos++;
                        if ( this.textBuffer.getChar( this.currentPos ) == '.' ) {
                            this.lastToken = 73;
                            this.currentPos++;
                        }
                    } else if ( isDecimalDigit( c2 ) ) {
                        this.lastToken = 32;
                        skipFloatLiteral();
                    }
                    break loop;
                case ':':
                    this.lastToken = 69;
                    // ":=" is assignment. A ':' directly followed by an identifier start or a
                    // digit becomes token 18, for example ":name" or ":1".
                    c2 = textBuffer.getChar( this.currentPos );
					if ( c2 == '=' ) {
                        this.lastToken = 66;
                        this.currentPos++;
                    } else {
                        if ( c2 < 256 ) {
                            if ( ( lookupTable[c2] & ( FL_ID_START | FL_DIGIT ) ) != 0 ) {
                                this.lastToken = 18;
                            }
                        } else if ( Character.isJavaIdentifierStart( c2 ) ) {
                            this.lastToken = 18;
                        }
                        if ( this.lastToken == 18 ) {
                            // Consumes the first char after the colon, then takes identifier-part
                            // chars, '#' included.
                            this.currentPos++;
                            loop2: while ( true ) {
                                c2 = this.textBuffer.getChar( this.currentPos );
                                if ( c2 < 256 ) {
                                    if ( ( lookupTable[c2] & FL_ID_PART ) != 0 ) {
                                        this.currentPos++;
                                    } else {
                                        break loop2;
                                    }
                                } else if ( Character.isJavaIdentifierPart( c2 ) ) {
		                            this.currentPos++;
                                } else {
                                    break loop2;
                                }
                            }
                        }
                    }
                    break loop;
                case '/':
                    this.lastToken = 96;
                    if ( this.textBuffer.getChar( this.currentPos ) == '*' ) {
                        this.lastToken = 49;
                        this.currentPos++;
                        skipMultiLineComment();
                        if ( this.skipComments ) {
                            this.lastToken = 0;
                            continue loop;
                        }
                    }
                    break loop;
                case '*':
                    this.lastToken = 97;
                    if ( this.textBuffer.getChar( this.currentPos ) == '*' ) {
                        this.lastToken = 75;
                        this.currentPos++;
                    }
                    break loop;
                case '|':
                    this.lastToken = 88;
                    if ( this.textBuffer.getChar( this.currentPos ) == '|' ) {
                        this.lastToken = 68;
                        this.currentPos++;
                    }
                    break loop;
                case '=':
                    this.lastToken = 74;
                    if ( this.textBuffer.getChar( this.currentPos ) == '>' ) {
                        this.lastToken = 65;
                        this.currentPos++;
                    }
                    break loop;
                case '(':
                    this.lastToken = 80;
                    // "(+)" needs two chars of lookahead. If only "(+" is left, the exception path
                    // returns token 80 running to the buffer end.
                    if ( this.textBuffer.getChar( this.currentPos ) == '+' && this.textBuffer.getChar( this.currentPos + 1 ) == ')' ) {
                        this.lastToken = 98;
                        this.currentPos += 2;
                    }
                    break loop;
                case '^':
                    this.lastToken = 8;
                    if ( this.textBuffer.getChar( this.currentPos ) == '=' ) {
                        this.lastToken = 86;
                        this.currentPos++;
                    }
                    break loop;
                case '~':
                    this.lastToken = 8;
                    if ( this.textBuffer.getChar( this.currentPos ) == '=' ) {
                        this.lastToken = 87;
                        this.currentPos++;
                    }
                    break loop;
                case '"': // start of delimited identifier
                    this.lastToken = 16;
                    skipQuotedIdentifier();
                    break loop;
                default:
                    if ( Character.isJavaIdentifierStart( c ) ) {
                        handleIdentifier( c );
                        break loop;
                    }
                }
                // Any char not matched above gives no token and is skipped like whitespace.
                this.lastToken = 0; // nothing found here
            }
        } catch ( IndexOutOfBoundsException e ) {
            // handle EOF
            this.currentPos = this.textBuffer.getLength();
            // Only whitespace or skipped comments were left, so return an empty token at the
            // buffer end.
            if ( this.lastToken == 0 ) {
                this.startOffset = this.currentPos;
            } else if ( this.lastToken == 16 ) {
                // An identifier that reached the end never got its keyword lookup in
                // handleIdentifier. Do it here, using the hash built so far.
                int tk2 = this.keywordTable.lookupKeyword( this.textBuffer, this.startOffset, this.currentPos, this.hash );
                if ( tk2 != TK_NOT_FOUND ) {
                    this.lastToken = tk2;
                }
            }
            // A comment that runs to the end is dropped when comments are skipped, the same as one
            // that is closed.
            if ( this.skipComments && ( this.lastToken == 48 || this.lastToken == 49 ) ) {
                this.lastToken = 0;
                this.startOffset = this.currentPos;
            }
        }
        this.endOffset = this.currentPos;
        return fillLexerToken( token );
    }

    @Override
    public void backup() {
        // There is no single-step undo. Use save_context and restore_context to rewind the lexer.
        throw new ParserException( "Unsupported operation" );
    }

    /**
     * Skip the remaining characters until the closing quote is found.
     */
    protected final void skipStringLiteral() {
        // Called with currentPos just past the opening quote. A doubled quote '' is an escaped
        // quote and does not end the literal. An unterminated literal ends at the buffer end
        // through the exception in lex().
        loop: while ( true ) {
            switch ( this.textBuffer.getChar( this.currentPos++ ) ) {
            case '\'':
                // check for the next char - if it is quoting quote, or the
                // literal end has been reached.
                if ( this.textBuffer.getChar( this.currentPos ) != '\'' ) {
                    break loop;
                }
                // eat the next char, it was '\'
                this.currentPos++;
                break;
            default:
                break;
            }
        }
    }

    /**
     * A 'q' or 'Q' prefixed string literal, starting with quotedStart:
     * q'['...']' .
     */
    protected final void skipQuotedStringLiteral() {
        char termChar;

        // Called with currentPos on the prefix's last letter. For q'[ab]' the delimiter is '[' and
        // the literal closes on "]'".
        this.lastToken = 33;
        // position on the opening quotation mark
        this.currentPos++;
        char quotedStart = this.textBuffer.getChar( this.currentPos++ );

        switch ( quotedStart ) {
        case '[':
            termChar = ']';
            break;
        case '{':
            termChar = '}';
            break;
        case '(':
            termChar = ')';
            break;
        case '<':
            termChar = '>';
            break;
        default:
            // A whitespace delimiter ends the literal right after it, leaving a token such as "q'
            // ".
            if ( Character.isWhitespace( quotedStart ) ) {
                return; // if the quote character is whitespace - return EMPTY
            }
            // Any other delimiter closes itself, as in q'!ab!'.
            termChar = quotedStart;
            break;
        }

        char termChar1 = this.textBuffer.getChar( this.currentPos++ );
        // Exits only on the closing delimiter followed directly by a quote, or through the
        // end-of-buffer exception. After a delimiter without a quote, the char just read is
        // checked again, so "]]'" still closes.
        while ( true ) {
            while ( true ) {
                if ( termChar1 == termChar ) {
                    termChar1 = this.textBuffer.getChar( this.currentPos++ );
                    if ( termChar1 == '\'' ) {
                        // correct termination
                        return;
                    }
                } else {
                    termChar1 = this.textBuffer.getChar( this.currentPos++ );
                }
            }
        }
    }

    /**
     * Skip all chars until the closing double quote, newline or carriage
     * return is encountered.
     */
    private void skipQuotedIdentifier() {
        loop: while ( true ) {
            switch ( this.textBuffer.getChar( this.currentPos++ ) ) {
            case '"':
                break loop;
            case '\n':
            case '\r':
                // A line break ends the identifier but is left unconsumed, so it is lexed next as
                // whitespace.
                this.currentPos--;
                break loop;
            default:
                break;
            }
        }
        // correct termination
    }

    /**
     * Skip all chars until first newline or carriage return is encountered.
     */
    private void skipLineComment() {
        while ( true ) {
            // Stops on the line break without consuming it, so it is lexed later as whitespace.
            switch ( this.textBuffer.getChar( this.currentPos ) ) {
            case '\n':
            case '\r':
                return;
            default:
                break;
            }
            this.currentPos++;
        }
    }

    /**
     * Skip the rest of the multi-line comment block.
     */
    private void skipMultiLineComment() {
        this.currentPos++; /* eat the first star */
        while ( true ) {
            switch ( this.textBuffer.getChar( this.currentPos ) ) {
            case '*':
                if ( this.textBuffer.getChar( this.currentPos + 1 ) == '/' ) {
                    this.currentPos += 2;
                    return;
                }
                break;
            case '/':
                if ( this.textBuffer.getChar( this.currentPos - 1 ) == '*' ) {
                    this.currentPos++;
                    return;
                }
                break;
            default:
                break;
            }
            this.currentPos += 2; /*
                                 * eat 2 chars because none of them is a star
                                 * or slash
                                 */
        }
    }

    /**
     * Tries to parse the numeric literal following the previous token.
     * 
     * @param firstDigit
     *            the first digit in the literal, or '.' if it starts with a
     *            dot.
     */
    private void skipNumericLiteral( int firstDigit ) {
        // Called with currentPos just past firstDigit.
        switch ( firstDigit ) {
        case '.':
            this.currentPos++;
            this.lastToken = 32;
            skipFloatLiteral();
            break;
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
            skipDecimalDigits();
            switch ( this.textBuffer.getChar( this.currentPos ) ) {
            case '.':
                /* check for the '..' range operator */
                this.lastToken = 32;
                // "1..10" keeps 1 as an integer, so ".." is lexed next as the range operator.
                if ( this.textBuffer.getChar( this.currentPos + 1 ) != '.' ) {
                    this.currentPos++;
                    this.lastToken = 32;
                    skipFloatLiteral();
                }
                break;
            case 'e':
            case 'E':
                this.lastToken = 32;
                skipFloatLiteral();
                break;
            default:
            }
            break;
        default:
        }
    }

    /**
     * Tries to parse the floating point literal following the previous token.
     */
    private void skipFloatLiteral() {
        char c = this.textBuffer.getChar( this.currentPos );
        while ( isDecimalDigit( c ) ) {
            this.currentPos++;
            c = this.textBuffer.getChar( this.currentPos );
        }
        // An 'e' or 'E' is consumed even when no exponent digits follow, so "1e" is one number
        // token.
        switch ( c ) {
        case 'E':
        case 'e':
            this.currentPos++;
            c = this.textBuffer.getChar( this.currentPos );
            if ( ( c == '+' ) || ( c == '-' ) ) {
                this.currentPos++;
                c = this.textBuffer.getChar( this.currentPos );
            }
            while ( isDecimalDigit( c ) ) {
                this.currentPos++;
                c = this.textBuffer.getChar( this.currentPos );
            }
            break;
        default:
            break;
        }
    }

    /**
     * Skip all decimal digits starting at the current position.
     */
    private void skipDecimalDigits() {
        char c = this.textBuffer.getChar( this.currentPos );
        while ( isDecimalDigit( c ) ) {
            this.currentPos++;
            c = this.textBuffer.getChar( this.currentPos );
        }
    }

    /**
     * Process the identifier encountered at this.currentPos - 1 and starting
     * with <code>firstChar</code>.
     * 
     * @param firstChar
     */
    private void handleIdentifier( char firstChar ) {

        this.lastToken = 16;
        // The hash is case-insensitive and built char by char, so keywordTable can match "SELECT"
        // and "select" alike.
        this.hash = KeywordTable.computeInsensitivePartialHash( firstChar, 0 );

        char c;
        loop: while ( true ) {
            c = this.textBuffer.getChar( this.currentPos );
            if ( c < 256 ) {
                // For ASCII, '#' counts as an identifier part, so "a#b" is one identifier.
                if ( ( lookupTable[c] & FL_ID_PART ) == 0 ) {
                    break loop;
                }
            } else if ( Character.isJavaIdentifierPart( c ) == false ) {
                break loop;
            }
            this.hash = KeywordTable.computeInsensitivePartialHash( c, this.hash );
            this.currentPos++;
        }
        String substring = this.textBuffer.getString( this.startOffset, this.currentPos - this.startOffset );

        // REM keyword exception where the REMmed line should be ignored
        if ( "rem".equalsIgnoreCase( substring ) ) {
            skipLineComment();
            return;
        }

        int tk2 = this.keywordTable.lookupKeyword( this.textBuffer, this.startOffset, this.currentPos, this.hash );
        if ( tk2 != TK_NOT_FOUND ) {
            this.lastToken = tk2;
        }
        // Check for quoted string literal next
        if ( c == '\'' ) {
            boolean quote = false;
            boolean quotedQuote = false;
            char quoteCharacter;
            // Accepted prefixes: q, n and u of length 1, and nq or uq of length 2, each in any
            // case. Only the q forms take a custom delimiter.
            switch ( this.currentPos - this.startOffset ) {
            case 1:
                switch ( firstChar ) {
                case 'q':
                case 'Q':
                    quote = true;
                    quotedQuote = true;
                    break;
                case 'n':
                case 'N':
                case 'u':
                case 'U':
                    quote = true;
                    break;
                default:
                }
                break;
            case 2:
                switch ( firstChar ) {
                case 'n':
                case 'N':
                case 'u':
                case 'U':
                    quoteCharacter = this.textBuffer.getChar( this.startOffset + 1 );
                    if ( ( quoteCharacter == 'q' || quoteCharacter == 'Q' ) ) {
                        quote = true;
                        quotedQuote = true;
                    }
                    break;
                default:
                }
                break;
            default:
                // can't be quoted quote
            }

            if ( quote ) {
                if ( quotedQuote ) {
                    // position for quoting chars
                    skipQuotedStringLiteral();
                } else {
                    this.lastToken = 33;
                    // position after the opening quotation mark
                    this.currentPos++;
                    skipStringLiteral();
                }
            }
        }
    }

    private int fillLexerToken( LexerToken token ) {
        // With a null token only the type is returned. Otherwise the token must be a
        // DefaultLexerToken, or the cast throws.
        if ( token == null ) {
            return this.lastToken;
        }
        DefaultLexerToken t = (DefaultLexerToken) token;
        t.setToken( this.lastToken );
        t.setStartOffset( this.startOffset );
        t.setEndOffset( this.endOffset );

        return this.lastToken;
    }

    /**
     * Test if the specified character is decimal digit.
     * 
     * @param c
     *            the char to test
     * @return <code>true</code> it is 0-9, or <code>false</code> otherwise.
     */
    public static boolean isDecimalDigit( char c ) {
        switch ( c ) {
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
            return true;
        default:
        }
        return false;
    }

    /**
     * Keep the internal lexer state which can be restored later to continue
     * with the this instance.
     * 
     * @param context
     *            the <code>Context</code> instance to store the state at.
     */
    protected void save_context( Context context ) {
        // Saves position, token and hash only. skipComments, the buffer and the keyword table are
        // not part of the context.
        context.currentPos = this.currentPos;
        context.lastToken = this.lastToken;
        context.startOffset = this.startOffset;
        context.endOffset = this.endOffset;
        context.hash = this.hash;
    }

    /**
     * Restore the specified <code>Context</code> state.
     * 
     * @param context
     *            the state to restore from.
     */
    protected void restore_context( Context context ) {
        this.currentPos = context.currentPos;
        this.lastToken = context.lastToken;
        this.startOffset = context.startOffset;
        this.endOffset = context.endOffset;
        this.hash = context.hash;
    }

    /**
     * The lexer state data container used by this abstract lexer.
     */
    protected static class Context {
        /** The token type. */
        protected int lastToken;

        /** The current token start offset. */
        protected int startOffset;

        /** The current token end offset. */
        protected int endOffset;

        /** Hash code of last scanned identifier. */
        protected int hash;

        protected int currentPos;
    }

    private static void initLookup() {

        lookupTable = new int[256];

        for ( int i = 0; i < lookupTable.length; i++ ) {
            int flags = 0;
            if ( Character.isWhitespace( (char) i ) ) {
                flags |= FL_WHITESPACE;
            }
            // Character.isJavaIdentifierStart also accepts '$' and '_' as starts.
            if ( Character.isJavaIdentifierStart( (char) i ) ) {
                flags |= FL_ID_START;
            }
            // '#' may continue an identifier but never start one.
            if ( Character.isJavaIdentifierPart( (char) i ) || i == '#' ) {
                flags |= FL_ID_PART;
            }
            if ( Character.isDigit( (char) i ) ) {
                flags |= FL_DIGIT;
            }
            lookupTable[i] = flags;
        }

        // set single char operators
        setSimpleOp( '&', 64 );
        setSimpleOp( '+', 90 );
        setSimpleOp( '%', 89 );
        setSimpleOp( ')', 92 );
        setSimpleOp( ',', 70 );
        setSimpleOp( '@', 67 );
        setSimpleOp( ';', 94 );
        setSimpleOp( '[', 78 );
        setSimpleOp( ']', 91 );
    }

    private static void setSimpleOp( int c, int op ) {
        // The op value is masked to its low byte, so values must stay below 256. It is ORed in so
        // the flags already set are kept.
        lookupTable[c] |= FL_SIMPLE_OP | op & MASK_TK;
    }
}
