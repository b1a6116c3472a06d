package fentevia;

/**
 * <p>Starts HTML Include: creates the Frame and shows it.</p>
 */
public class FenteVia
{
    public static void main(String[] args)
    {
        new Frame().setVisible(true);
    }
}
