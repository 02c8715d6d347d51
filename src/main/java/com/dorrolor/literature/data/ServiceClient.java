/*
 * Builds request objects for the app's remote service, one factory method per service. Each
 * factory makes an anonymous PilotEndpoint whose getRootNodeAdapter describes the XML reply it
 * reads, rooted at an output element with named text fields, and then adds that service's query
 * parameters. Every endpoint shares one server root and carries the application id and random
 * value set through setApplicationParameters, so that call has to come before any factory. Callers
 * run the returned endpoint, as the data managers do with executeTask.
 */
package com.dorrolor.literature.data;

import android.util.Xml;

import com.dalsazo.data.XMLEndpoint;
import com.dalsazo.data.xml.NodeAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ServiceClient
{
  /**
   * Every service uses this one root; which service to call travels in the service query parameter
   * set by PilotEndpoint.
   */
  private static final String API_ROOT = "https://www.literature-pilot.example/pilot";
  /**
   * Service names sent as the service parameter; each factory below uses one of them.
   */
  private static final String API_POST_TOKEN = "setNotificationDevice";
  private static final String API_GET_TEXTS_SERVICE = "getTexts";
  private static final String API_GET_TEXT_SERVICE = "fetchText";
  private static final String API_GET_STATISTICS_SERVICE = "getStatistics";
  private static final String API_GET_CHALLENGE_SERVICE = "fetchChallenge";
  private static final String API_GET_CHALLENGES_SERVICE = "getChallenges";
  private static final String API_GET_ENIGMA_SERVICE = "getEnigmaToDiscover";
  private static final String API_POST_CHALLENGE_RESULT_SERVICE = "setChallengeResult";
  private static final String API_POST_ENIGMA_RESULT_SERVICE = "setEnigmaResult";
  private static final String API_INCREMENT_BOOKMARK_SERVICE = "incrementBookmark";
  /**
   * Shared by all endpoints and read when each one is built; null until setApplicationParameters
   * runs.
   */
  private static String applicationId;
  private static String random;

  public static void setApplicationParameters( String applicationId, String random )
  {
    ServiceClient.applicationId = applicationId;
    ServiceClient.random = random;
  }

  /**
   * author, period and sent must be non-null because their length is read, while style, subStyle
   * and erosStyle may be null; an empty value leaves its filter out of the request.
   */
  public static PilotEndpoint getTexts( String author, String period, String style, String subStyle, String erosStyle, String sent )
  {
    final PilotEndpoint endpoint = new PilotEndpoint("GET", API_GET_TEXTS_SERVICE )
    {
      protected NodeAdapter getRootNodeAdapter()
      {
        final NodeAdapter root = new NodeAdapter( "output" );

        // Declares a text element with summary fields only, without the header, content or footer
        // bodies.
        NodeAdapter node = root.setChildren( "text" );
        node.setTextChild( "id" );
        node.setTextChild( "day" );
        node.setTextChild( "period" );
        node.setTextChild( "erosCategory" );
        node.setTextChild( "title" );
        node.setTextChild( "origin" );
        node.setTextChild( "author" );

        return root;
      }
    };

    if( author.length() > 0 )
    {
      endpoint.setQueryParameter( "author", author );
    }

    if( period.length() > 0 )
    {
      endpoint.setQueryParameter( "period", period );
    }

    if (style != null && style.length() > 0) {
        endpoint.setQueryParameter("style", style);
    }

    if (subStyle != null && subStyle.length() > 0) {
        endpoint.setQueryParameter("subStyle", subStyle);
    }

    if (erosStyle != null && erosStyle.length() > 0) {
        endpoint.setQueryParameter("erosStyle", erosStyle);
    }

    // A non-empty sent also adds today's day as MMdd, month then day with two digits each.
    if( sent.length() > 0 )
    {
      endpoint.setQueryParameter( "sent", sent );
      endpoint.setQueryParameter( "day", new SimpleDateFormat( "MMdd", Locale.US ).format( new Date() ) );
    }

    return endpoint;
  }

  public static PilotEndpoint getStatistics()
  {
    return new PilotEndpoint("GET", API_GET_STATISTICS_SERVICE )
    {
      protected NodeAdapter getRootNodeAdapter()
      {
        // Asks for four lists named mostOpen, mostBookmarked, bestAnswered and worstAnswered; the
        // first two carry text summaries and the last two carry a ratio with the challenge's
        // question and answers.
        final NodeAdapter root = new NodeAdapter( "output" );

        NodeAdapter node = root.setChildren( "mostOpen" );
        node.setTextChild( "id" );
        node.setTextChild( "day" );
        node.setTextChild( "period" );
        node.setTextChild( "title" );
        node.setTextChild( "origin" );
        node.setTextChild( "author" );
        node = root.setChildren( "mostBookmarked" );
        node.setTextChild( "id" );
        node.setTextChild( "day" );
        node.setTextChild( "period" );
        node.setTextChild( "title" );
        node.setTextChild( "origin" );
        node.setTextChild( "author" );
        node = root.setChildren( "bestAnswered" );
        node.setTextChild( "ratio" );
        node.setTextChild( "defy" );
        node.setTextChild( "answers" );
        node.setTextChild( "theAnswer" );
        node = root.setChildren( "worstAnswered" );
        node.setTextChild( "ratio" );
        node.setTextChild( "defy" );
        node.setTextChild( "answers" );
        node.setTextChild( "theAnswer" );

        return root;
      }
    };
  }

  public static PilotEndpoint getChallenge( String day )
  {
    final PilotEndpoint endpoint = new PilotEndpoint("GET", API_GET_CHALLENGE_SERVICE )
    {
      protected NodeAdapter getRootNodeAdapter()
      {
        final NodeAdapter root = new NodeAdapter( "output" );

        // Here challenge is declared with setChild, while getChallenges declares the same fields
        // with setChildren.
        NodeAdapter challenge = root.setChild( "challenge" );
        challenge.setTextChild( "day" );
        challenge.setTextChild( "idText" );
        challenge.setTextChild( "id" );
        challenge.setTextChild( "defy" );
        challenge.setTextChild( "answers" );
        challenge.setTextChild( "theAnswer" );

        return root;
      }
    };

    // With no day given, the day after today is requested; Calendar rolls the date, so on the last
    // day of December it yields 0101.
    if( day == null )
    {
      Calendar calendar = Calendar.getInstance();
      calendar.add( Calendar.DATE, 1 );
      day = new SimpleDateFormat( "MMdd", Locale.US ).format( calendar.getTime() );
    }

    endpoint.setQueryParameter( "day", day );

    return endpoint;
  }

  public static PilotEndpoint getChallenges( String type, String enigmaLang, String level, String limit )
  {
    PilotEndpoint endpoint = new PilotEndpoint("GET", API_GET_CHALLENGES_SERVICE )
    {
      protected NodeAdapter getRootNodeAdapter()
      {
        final NodeAdapter root = new NodeAdapter( "output" );

        NodeAdapter challenge = root.setChildren( "challenge" );
        challenge.setTextChild( "day" );
        challenge.setTextChild( "idText" );
        challenge.setTextChild( "id" );
        challenge.setTextChild( "defy" );
        challenge.setTextChild( "answers" );
        challenge.setTextChild( "theAnswer" );

        return root;
      }
    };

    // All four values are passed as given, and statistics=true is added to every such request.
    endpoint.setQueryParameter("type", type);
    endpoint.setQueryParameter("enigmaLang", enigmaLang);
    endpoint.setQueryParameter( "level", level);
    endpoint.setQueryParameter( "limit", limit);
    endpoint.setQueryParameter( "statistics", "true");

    return endpoint;
  }

  public static PilotEndpoint getEnigmaToDiscover( String enigmaLang )
  {
    PilotEndpoint endpoint = new PilotEndpoint("GET", API_GET_ENIGMA_SERVICE )
    {
      protected NodeAdapter getRootNodeAdapter()
      {
        final NodeAdapter root = new NodeAdapter( "output" );

        NodeAdapter enigma = root.setChildren( "enigma" );
        enigma.setTextChild( "id" );
        enigma.setTextChild( "image" );
        enigma.setTextChild( "orientation" );
        enigma.setTextChild( "sentence" );
        enigma.setTextChild( "answer_1" );
        enigma.setTextChild( "answer_2" );
        enigma.setTextChild( "answer_3" );
        enigma.setTextChild( "context" );
        enigma.setTextChild( "birth" );
        enigma.setTextChild( "death" );
        enigma.setTextChild( "resume" );
        
        return root;
      }
    };
    
    endpoint.setQueryParameter("enigmaLang", enigmaLang);
    
    return endpoint;
  }

  public static PilotEndpoint getText( String id )
  {
    final PilotEndpoint endpoint = new PilotEndpoint("GET", API_GET_TEXT_SERVICE )
    {
      protected NodeAdapter getRootNodeAdapter()
      {
        final NodeAdapter root = new NodeAdapter( "output" );

        // Full text record, including author details, categories and the header, content and
        // footer bodies.
        NodeAdapter text = root.setChild( "text" );
        text.setTextChild( "id" );
        text.setTextChild( "day" );

        text.setTextChild( "author" );

        text.setTextChild( "period" );
        text.setTextChild( "birth" );
        text.setTextChild( "death" );
        text.setTextChild( "resume" );
        text.setTextChild( "lang" );

        text.setTextChild( "category" );
        text.setTextChild( "subCategory" );
        text.setTextChild( "erosCategory" );

        text.setTextChild( "title" );
        text.setTextChild( "origin" );
        text.setTextChild( "translated" );
        text.setTextChild( "publishDay" );

        text.setTextChild( "justify" );
        text.setTextChild( "header" );
        text.setTextChild( "content" );
        text.setTextChild( "footer" );

        // Also reads a list of other texts, each with an applicationId, author and title.
        NodeAdapter otherTexts = root.setChildren( "otherText" );
        otherTexts.setTextChild( "applicationId" );
        otherTexts.setTextChild( "author" );
        otherTexts.setTextChild( "title" );

        return root;
      }
    };

    // A null id asks for today's text by its MMdd day; any other value asks for the text with that
    // id.
    if( id == null )
    {
      final SimpleDateFormat dateFormat = new SimpleDateFormat( "MMdd", Locale.US );

      endpoint.setQueryParameter( "day", dateFormat.format( new Date() ) );
    }
    else
    {
      endpoint.setQueryParameter( "id", id );
    }

    return endpoint;
  }

  public static PilotEndpoint incrementBookmark( String id )
  {
    final PilotEndpoint endpoint = new PilotEndpoint("GET", API_INCREMENT_BOOKMARK_SERVICE )
    {
      protected NodeAdapter getRootNodeAdapter()
      {
        // The reply's fields are not read, so the root has no children.
        final NodeAdapter root = new NodeAdapter( "output" );

        return root;
      }
    };

    endpoint.setQueryParameter( "id", id );

    return endpoint;
  }

  public static PilotEndpoint postToken(String notificationToken, String oldNotificationToken)
  {
    final PilotEndpoint endpoint = new PilotEndpoint("GET", API_POST_TOKEN )
    {
      protected NodeAdapter getRootNodeAdapter()
      {
        final NodeAdapter root = new NodeAdapter( "output" );

        return root;
      }
    };

    endpoint.setQueryParameter( "notificationToken", notificationToken );
    // The old token is sent only when there is one, alongside the new token.
    if( oldNotificationToken != null )
    {
      endpoint.setQueryParameter( "oldNotificationToken", oldNotificationToken );
    }
    // Device type and app language are the same for every registration.
    endpoint.setQueryParameter( "deviceType", "A" );
    endpoint.setQueryParameter( "appLanguage", "fr" );

    return endpoint;
  }

  public static PilotEndpoint postChallengeResult( String origin, String id, boolean correct )
  {
    final PilotEndpoint endpoint = new PilotEndpoint("POST", API_POST_CHALLENGE_RESULT_SERVICE )
    {
      protected NodeAdapter getRootNodeAdapter()
      {
        final NodeAdapter root = new NodeAdapter( "output" );

        return root;
      }
    };

    // origin becomes the type parameter, and the outcome is a parameter named good or bad with
    // value 1, so a right answer sends good=1.
    endpoint.setQueryParameter( "type", origin );
    endpoint.setQueryParameter( "id", id );
    endpoint.setQueryParameter( correct ? "good" : "bad", "1" );

    return endpoint;
  }
  public static PilotEndpoint postEnigmaResult( String id, boolean correct )
  {
    final PilotEndpoint endpoint = new PilotEndpoint("POST", API_POST_ENIGMA_RESULT_SERVICE )
    {
      protected NodeAdapter getRootNodeAdapter()
      {
        final NodeAdapter root = new NodeAdapter( "output" );

        return root;
      }
    };
   
    endpoint.setQueryParameter( "id", id );
    // Same good or bad scheme as postChallengeResult, without a type parameter.
    endpoint.setQueryParameter( correct ? "good" : "bad", "1" );

    System.out.println("POST ENIGMA RESULT : id="+id+", correct="+correct);
    return endpoint;
  }
  
  /**
   * Base for every request here: each factory's subclass supplies the reply shape through
   * getRootNodeAdapter, and the constructor adds the parameters every call needs.
   */
  public static abstract class PilotEndpoint extends XMLEndpoint
  {
    public PilotEndpoint( String requestMethod, String serviceName )
    {
      // The pilot.url system property points the app at another server, such as a local one.
      super( System.getProperty( "pilot.url", API_ROOT ), requestMethod, null, Xml.Encoding.UTF_8 );

      // These four parameters go on before any service-specific ones; applicationId and random are
      // read now, so reassigning them later does not reach an endpoint already built.
      setQueryParameter( "newPilotSession", "true" );
      setQueryParameter( "applicationId", applicationId );
      setQueryParameter( "random", random );
      setQueryParameter( "service", serviceName );
    }
  }
}
