/*
 * Stand-in for the app's pilot server: the server of a game that can't be reached from here.
 * It is for local runs and tests only. It answers every service that ServiceClient names
 * (parameter "service") in the same <output> XML shape, from /pilot-data.xml on the classpath
 * (stubs/pilot-data), and it serves the enigma portraits itself. It binds to 127.0.0.1 only.
 *
 *   java -cp <classes>:stubs/pilot-data com.dorrolor.pilot.PilotServer [port]   (default 8765)
 *   PilotServer server = PilotServer.start(0); ... server.url() ... server.stop();
 */
package com.dorrolor.pilot;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PilotServer
{
  public static final int DEFAULT_PORT = 8765;
  private static final String[] TEXT_ITEM = { "id", "day", "period", "erosCategory", "title", "origin", "author" };
  private static final String[] STAT_TEXT = { "id", "day", "period", "title", "origin", "author" };
  private static final String[] STAT_CHALLENGE = { "id", "ratio", "defy", "answers", "theAnswer" };

  /** A request the server refuses, with its HTTP status. */
  private static class Refused extends Exception
  {
    private static final long serialVersionUID = 1L;
    final int status;

    Refused( int status, String message )
    {
      super( message );
      this.status = status;
    }
  }

  private final HttpServer http;
  private final List<Map<String, String>> texts, otherTexts, challenges, enigmas;
  private final Map<String, Integer> counts = new HashMap<>();
  private final Map<String, Integer> requests = new HashMap<>();
  private final Set<String> tokens = new LinkedHashSet<>();

  private PilotServer( int port ) throws IOException
  {
    Element root;
    try( InputStream in = PilotServer.class.getResourceAsStream( "/pilot-data.xml" ) )
    {
      if( in == null )
      {
        throw new IOException( "pilot-data.xml is not on the classpath (add stubs/pilot-data)" );
      }
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in ).getDocumentElement();
    }
    catch( ParserConfigurationException | SAXException e )
    {
      throw new IOException( "pilot-data.xml can't be read", e );
    }
    texts = records( root, "text" );
    otherTexts = records( root, "otherText" );
    challenges = records( root, "challenge" );
    enigmas = records( root, "enigma" );

    http = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
    http.createContext( "/pilot", this::service );
    http.createContext( "/portrait/", this::portrait );
    http.start();
  }

  /** Starts a server on 127.0.0.1 at that port (0: any free port). */
  public static PilotServer start( int port ) throws IOException
  {
    return new PilotServer( port );
  }

  public static void main( String[] args ) throws IOException
  {
    PilotServer server = start( args.length > 0 ? Integer.parseInt( args[0] ) : DEFAULT_PORT );
    System.out.println( "Pilot server at " + server.url() );
  }

  /** The root the app calls, e.g. "http://127.0.0.1:8765/pilot". */
  public String url()
  {
    return base() + "/pilot";
  }

  public void stop()
  {
    http.stop( 0 );
  }

  /** The notification tokens kept by setNotificationDevice. */
  public synchronized Set<String> tokens()
  {
    return new LinkedHashSet<>( tokens );
  }

  /**
   * How many times that id was counted by that service: "fetchText" (opens), "incrementBookmark",
   * "setChallengeResult" or "setEnigmaResult" (all results), or one of those two followed by
   * "/good" or "/bad".
   */
  public synchronized int count( String service, String id )
  {
    return counts.getOrDefault( service + " " + id, 0 );
  }

  /** How many requests that service got (unknown and refused ones included). */
  public synchronized int requests( String service )
  {
    return requests.getOrDefault( service, 0 );
  }

  private String base()
  {
    return "http://127.0.0.1:" + http.getAddress().getPort();
  }

  private void service( HttpExchange exchange ) throws IOException
  {
    String body = new String( exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 );
    Map<String, String> params = new HashMap<>();
    parse( exchange.getRequestURI().getRawQuery(), params );
    if( "POST".equalsIgnoreCase( exchange.getRequestMethod() ) )
    {
      parse( body, params );
    }
    try
    {
      send( exchange, 200, "text/xml; charset=UTF-8", answer( params ).getBytes( StandardCharsets.UTF_8 ) );
    }
    catch( Refused e )
    {
      send( exchange, e.status, "text/plain; charset=UTF-8", e.getMessage().getBytes( StandardCharsets.UTF_8 ) );
    }
  }

  private void portrait( HttpExchange exchange ) throws IOException
  {
    String id = exchange.getRequestURI().getPath().substring( "/portrait/".length() );
    Map<String, String> enigma = find( enigmas, id );
    InputStream in = enigma == null ? null : PilotServer.class.getResourceAsStream( "/" + enigma.get( "image" ) );
    if( in == null )
    {
      send( exchange, 404, "text/plain", "no portrait".getBytes( StandardCharsets.UTF_8 ) );
      return;
    }
    try( in )
    {
      send( exchange, 200, "application/octet-stream", in.readAllBytes() );
    }
  }

  private synchronized String answer( Map<String, String> p ) throws Refused
  {
    String service = p.getOrDefault( "service", "" );
    requests.merge( service, 1, Integer::sum );
    StringBuilder out = new StringBuilder();
    switch( service )
    {
      case "fetchText":
      {
        Map<String, String> text;
        if( p.containsKey( "id" ) )
        {
          text = find( texts, p.get( "id" ) );
          if( text == null )
          {
            throw new Refused( 404, "no text " + p.get( "id" ) );
          }
        }
        else
        {
          text = new LinkedHashMap<>( texts.get( dayNumber( p.get( "day" ) ) % texts.size() ) );
          text.put( "day", p.get( "day" ) );
        }
        counts.merge( "fetchText " + text.get( "id" ), 1, Integer::sum );
        element( out, "text", text, null );
        otherTexts.forEach( other -> element( out, "otherText", other, null ) );
        break;
      }
      case "getTexts":
        for( Map<String, String> text : texts )
        {
          if( matches( text, p ) )
          {
            element( out, "text", text, TEXT_ITEM );
          }
        }
        break;
      case "fetchChallenge":
      {
        Map<String, String> challenge = new LinkedHashMap<>( challenges.get( dayNumber( p.get( "day" ) ) % challenges.size() ) );
        challenge.put( "day", p.get( "day" ) );
        element( out, "challenge", challenge, null );
        break;
      }
      case "getChallenges":
        for( int i = 0; i < number( p.getOrDefault( "limit", "5" ) ); i++ )
        {
          element( out, "challenge", challenges.get( i % challenges.size() ), null );
        }
        break;
      case "getEnigmaToDiscover":
        for( Map<String, String> enigma : enigmas )
        {
          Map<String, String> copy = new LinkedHashMap<>( enigma );
          copy.put( "image", base() + "/portrait/" + enigma.get( "id" ) );
          element( out, "enigma", copy, null );
        }
        break;
      case "setChallengeResult":
      case "setEnigmaResult":
      {
        String id = required( p, "id" ), result = p.containsKey( "good" ) ? "good" : p.containsKey( "bad" ) ? "bad" : null;
        if( result == null )
        {
          throw new Refused( 400, "missing good or bad" );
        }
        counts.merge( service + " " + id, 1, Integer::sum );
        counts.merge( service + "/" + result + " " + id, 1, Integer::sum );
        break;
      }
      case "incrementBookmark":
        counts.merge( "incrementBookmark " + required( p, "id" ), 1, Integer::sum );
        break;
      case "setNotificationDevice":
      {
        String token = required( p, "notificationToken" );
        tokens.remove( p.get( "oldNotificationToken" ) );
        tokens.add( token );
        break;
      }
      case "getStatistics":
        rankTexts( out, "mostOpen", "fetchText" );
        rankTexts( out, "mostBookmarked", "incrementBookmark" );
        rankChallenges( out, "bestAnswered", "good" );
        rankChallenges( out, "worstAnswered", "bad" );
        break;
      default:
        throw new Refused( 400, "unknown service '" + service + "'" );
    }
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + ( out.length() == 0 ? "<output/>" : "<output>" + out + "</output>" ) + "\n";
  }

  /** getTexts: a text matches every filter given. */
  private static boolean matches( Map<String, String> text, Map<String, String> p ) throws Refused
  {
    String author = p.get( "author" );
    if( author != null && !text.get( "author" ).toLowerCase().contains( author.toLowerCase() ) )
    {
      return false;
    }
    String[][] equal = { { "period", "period" }, { "style", "category" }, { "subStyle", "subCategory" }, { "erosStyle", "erosCategory" } };
    for( String[] pair : equal )
    {
      if( p.containsKey( pair[0] ) && !p.get( pair[0] ).equals( text.get( pair[1] ) ) )
      {
        return false;
      }
    }
    if( p.containsKey( "sent" ) )
    {
      String day = p.containsKey( "day" ) ? p.get( "day" ) : String.format( "%tm%<td", LocalDate.now() );
      int ago = ( dayNumber( day ) - dayNumber( text.get( "day" ) ) + 366 ) % 366;
      return ago < number( p.get( "sent" ) );
    }
    return true;
  }

  private void rankTexts( StringBuilder out, String name, String counter )
  {
    List<Map<String, String>> ranked = new ArrayList<>();
    for( Map<String, String> text : texts )
    {
      if( count( counter, text.get( "id" ) ) > 0 )
      {
        ranked.add( text );
      }
    }
    ranked.sort( Comparator.comparingInt( ( Map<String, String> text ) -> count( counter, text.get( "id" ) ) ).reversed() );
    ranked.forEach( text -> element( out, name, text, STAT_TEXT ) );
  }

  private void rankChallenges( StringBuilder out, String name, String result )
  {
    List<Map<String, String>> ranked = new ArrayList<>();
    for( Map<String, String> challenge : challenges )
    {
      int all = count( "setChallengeResult", challenge.get( "id" ) );
      if( all > 0 )
      {
        Map<String, String> copy = new LinkedHashMap<>( challenge );
        BigDecimal ratio = BigDecimal.valueOf( count( "setChallengeResult/" + result, challenge.get( "id" ) ) )
            .divide( BigDecimal.valueOf( all ), 2, RoundingMode.HALF_UP );
        copy.put( "ratio", ratio.stripTrailingZeros().toPlainString() );
        ranked.add( copy );
      }
    }
    ranked.sort( Comparator.comparingDouble( (ToDoubleFunction<Map<String, String>>) c -> Double.parseDouble( c.get( "ratio" ) ) ).reversed() );
    ranked.forEach( challenge -> element( out, name, challenge, STAT_CHALLENGE ) );
  }

  /** The record's fields (only those named, when names is given; absent ones left out) as an element. */
  private static void element( StringBuilder out, String name, Map<String, String> record, String[] names )
  {
    out.append( '<' ).append( name ).append( '>' );
    for( String field : names == null ? record.keySet().toArray( new String[0] ) : names )
    {
      if( record.containsKey( field ) )
      {
        out.append( '<' ).append( field ).append( '>' ).append( escape( record.get( field ) ) ).append( "</" ).append( field ).append( '>' );
      }
    }
    out.append( "</" ).append( name ).append( '>' );
  }

  private static String escape( String text )
  {
    return text.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
  }

  /** Each element of that name under root, as its child elements' names and texts in order. */
  private static List<Map<String, String>> records( Element root, String name )
  {
    List<Map<String, String>> list = new ArrayList<>();
    NodeList nodes = root.getElementsByTagName( name );
    for( int i = 0; i < nodes.getLength(); i++ )
    {
      Map<String, String> record = new LinkedHashMap<>();
      for( Node child = nodes.item( i ).getFirstChild(); child != null; child = child.getNextSibling() )
      {
        if( child.getNodeType() == Node.ELEMENT_NODE )
        {
          record.put( child.getNodeName(), child.getTextContent() );
        }
      }
      list.add( record );
    }
    return List.copyOf( list );
  }

  private static Map<String, String> find( List<Map<String, String>> records, String id )
  {
    return records.stream().filter( record -> record.get( "id" ).equals( id ) ).findFirst().orElse( null );
  }

  /** MMdd -> its day of the year (in a leap year, so 0229 counts). */
  private static int dayNumber( String mmdd ) throws Refused
  {
    try
    {
      if( mmdd.length() != 4 )
      {
        throw new IllegalArgumentException();
      }
      return LocalDate.of( 2000, Integer.parseInt( mmdd.substring( 0, 2 ) ), Integer.parseInt( mmdd.substring( 2 ) ) ).getDayOfYear();
    }
    catch( RuntimeException e )
    {
      throw new Refused( 400, "day must be MMdd, not '" + mmdd + "'" );
    }
  }

  private static int number( String value ) throws Refused
  {
    try
    {
      return Integer.parseInt( value );
    }
    catch( NumberFormatException e )
    {
      throw new Refused( 400, "not a number: '" + value + "'" );
    }
  }

  private static String required( Map<String, String> p, String name ) throws Refused
  {
    if( !p.containsKey( name ) )
    {
      throw new Refused( 400, "missing " + name );
    }
    return p.get( name );
  }

  /** Adds the form-encoded pairs of query to params; empty values are left out. */
  private static void parse( String query, Map<String, String> params )
  {
    if( query == null )
    {
      return;
    }
    for( String pair : query.split( "&" ) )
    {
      int eq = pair.indexOf( '=' );
      String name = URLDecoder.decode( eq < 0 ? pair : pair.substring( 0, eq ), StandardCharsets.UTF_8 );
      String value = eq < 0 ? "" : URLDecoder.decode( pair.substring( eq + 1 ), StandardCharsets.UTF_8 );
      if( !name.isEmpty() && !value.isEmpty() )
      {
        params.put( name, value );
      }
    }
  }

  private static void send( HttpExchange exchange, int status, String type, byte[] body ) throws IOException
  {
    exchange.getResponseHeaders().set( "Content-Type", type );
    exchange.sendResponseHeaders( status, body.length );
    try( OutputStream out = exchange.getResponseBody() )
    {
      out.write( body );
    }
  }
}
